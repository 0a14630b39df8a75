/*
 * Holds a parsed area-list response. meta carries the success flag and message, and data wraps a
 * second data field that holds the areas, so the list is reached through getData().getData().
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 力目地区列表（data.data[]）
 */
public class AreaBean {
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
         * Primitive, so it stays false unless the response sets it true.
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
         * Not initialised here, so callers must handle null.
         */
        private List<CityBean> data;

        public List<CityBean> getData() {
            return data;
        }

        public void setData(List<CityBean> data) {
            this.data = data;
        }

        public static class CityBean {
            /**
             * Code and name are both strings, so a code keeps any leading zeros.
             */
            private String areaCode;
            private String areaName;

            public String getAreaCode() {
                return areaCode;
            }

            public void setAreaCode(String areaCode) {
                this.areaCode = areaCode;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }
        }
    }
}
