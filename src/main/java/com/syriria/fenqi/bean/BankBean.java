/*
 * Holds a parsed bound-bank-card response: meta reports success, and data carries a single card
 * rather than a list.
 */
package com.syriria.fenqi.bean;

/**
 * 用户绑定的银行卡，code 为银行图标名
 */
public class BankBean {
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
     * Not initialised, so getData can return null when no card is set.
     */
    public static class DataBean {
        private String code;
        private String name;
        /**
         * The card number is a string, so it keeps leading zeros and any masking exactly as
         * received.
         */
        private String number;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
