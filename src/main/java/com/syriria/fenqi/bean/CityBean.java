/*
 * Holds a parsed response naming the city for a location: meta reports success, and data carries
 * the city name and its code.
 */
package com.syriria.fenqi.bean;

/**
 * 坐标所在城市
 */
public class CityBean {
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
         * Primitive, so it reads false unless set true.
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

    /**
     * A single object, not a list, so each response names one city.
     */
    public static class DataBean {
        /**
         * Both are strings and may be null when unset; the code is kept as text.
         */
        private String city;
        private String code;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
