/*
 * Holds a business's contact details (id, phone, weixin, introduction and tag) beside the usual
 * meta status and message.
 */
package com.syriria.fenqi.bean;

public class ContactWayBean {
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

        public boolean getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class DataBean {
        private String businessId;
        private String phone;
        /**
         * Typed as Object, so it holds whatever value was set; callers must check its runtime type
         * before casting or printing it.
         */
        private Object weixin;
        private String businessIntroduce;
        private String tag;

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setWeixin(Object weixin) {
            this.weixin = weixin;
        }

        public void setBusinessIntroduce(String businessIntroduce) {
            this.businessIntroduce = businessIntroduce;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getBusinessId() {
            return businessId;
        }

        public String getPhone() {
            return phone;
        }

        public Object getWeixin() {
            return weixin;
        }

        public String getBusinessIntroduce() {
            return businessIntroduce;
        }

        public String getTag() {
            return tag;
        }
    }
}
