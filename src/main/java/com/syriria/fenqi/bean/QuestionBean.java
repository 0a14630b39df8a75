/*
 * Holds the help-centre category list: meta status/message and a list of title/type entries.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 帮助中心问题，type 为分类序号（"1"..）
 */
public class QuestionBean {
    private MetaBean meta;
    private List<DataBean> data;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    /**
     * Returns the stored list reference; null if never set, so an empty reply and a missing one
     * need separate checks.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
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
        private String title;
        /**
         * Type is a String, so ordering entries by it is lexicographic: "10" sorts before "2";
         * parse to int before sorting or comparing numerically.
         */
        private String type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
