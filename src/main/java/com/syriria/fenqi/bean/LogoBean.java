/*
 * Wraps a single-merchant reply: meta status/message plus one data block of id, logo and name, all
 * strings.
 */
package com.syriria.fenqi.bean;

/**
 * 邀请码对应的商户
 */
public class LogoBean {
    private MetaBean meta;
    private DataBean data;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    /**
     * Null until setData runs, which is the case to check before reading the merchant fields.
     */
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
         * Here the id is a String, while industry and region ids elsewhere in this package are
         * int, so ids from the two sources cannot be compared without conversion.
         */
        private String id;
        /**
         * Stored as received; this class neither loads nor validates it.
         */
        private String logo;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
