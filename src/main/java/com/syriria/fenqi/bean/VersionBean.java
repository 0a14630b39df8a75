/*
 * Holds the version-upgrade reply: meta status/message plus one data block of title, intro, url, a
 * String status and an int versionCode. The class stores these as given; comparing versionCode
 * with the running build is left to callers.
 */
package com.syriria.fenqi.bean;

/**
 * 版本升级信息
 */
public class VersionBean {

    private MetaBean meta;
    private DataBean data;

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public DataBean getData() {
        return data;
    }

    public static class MetaBean {

        private boolean status;
        private String message;

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * False until setStatus runs.
         */
        public boolean getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class DataBean {

        private String title;
        private String intro;
        private String url;
        /**
         * This status is a String, while meta's status is a boolean; the two are separate fields
         * and need separate checks.
         */
        private String status;
        /**
         * An int, so versions compare numerically: 12 > 9 holds here, whereas the strings "12" and
         * "9" would compare the other way.
         */
        private int versionCode;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
