/*
 * Carries one page of system messages: meta status/message, then page count, total count and the
 * records of that page. Records have id, title, content and creation time but, unlike MsgBean
 * records, no status field, so this type cannot mark a message as read or unread.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 系统消息（分页）
 */
public class SysMsgBean {
    private MetaBean meta;
    private DataBean data;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class MetaBean {
        private boolean status;
        private String message;

        public boolean getStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public static class DataBean {
        /**
         * Pages and total are stored as given and never recomputed from records, so a caller
         * paging through results relies on these values alone.
         */
        private int pages;
        private int total;
        private List<RecordsBean> records;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the list itself; null until set.
         */
        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * Same fields as MsgBean's record minus status, yet a separate class, so one adapter
         * cannot take both without a shared type or conversion.
         */
        public static class RecordsBean {
            private String id;
            private String title;
            private String content;
            /**
             * Held as text as set; nothing here parses it.
             */
            private String createTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
