/*
 * Holds one page of a parsed article-list response. meta reports success, data.pages gives the
 * number of pages, and data.records holds the articles on the returned page.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 资讯列表（分页）
 */
public class ArticleListBean {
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
        /**
         * Primitive boolean, so it reads false unless the response sets it.
         */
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
         * Primitive, so an absent value reads as 0.
         */
        private int pages;
        /**
         * Not initialised here, so it can be null.
         */
        private List<RecordsBean> records;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One article per record; all fields are plain values with getters and setters and no
         * logic.
         */
        public static class RecordsBean {
            private String id;
            private String title;
            private String articlePic;
            private String abstracts;
            /**
             * The release time stays a string, so any date formatting or sorting happens in
             * callers.
             */
            private String releaseTime;
            /**
             * An int count; an absent value reads as 0.
             */
            private int readCount;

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

            public String getArticlePic() {
                return articlePic;
            }

            public void setArticlePic(String articlePic) {
                this.articlePic = articlePic;
            }

            public String getAbstracts() {
                return abstracts;
            }

            public void setAbstracts(String abstracts) {
                this.abstracts = abstracts;
            }

            public String getReleaseTime() {
                return releaseTime;
            }

            public void setReleaseTime(String releaseTime) {
                this.releaseTime = releaseTime;
            }

            public int getReadCount() {
                return readCount;
            }

            public void setReadCount(int readCount) {
                this.readCount = readCount;
            }
        }
    }
}
