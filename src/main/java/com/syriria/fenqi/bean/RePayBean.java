/*
 * Carries the outcome of a repayment request. The data part holds the amount as text and a return
 * order number, and the meta part holds the status flag and message. Here data is declared before
 * meta, but each accessor touches only its own field, so the order does not matter.
 */
package com.syriria.fenqi.bean;

public class RePayBean {
    private DataBean data;
    private MetaBean meta;

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public DataBean getData() {
        return data;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public static class DataBean {
        /**
         * Kept as a String, unlike the double amounts in the other records, so callers must parse
         * it before any arithmetic.
         */
        private String money;
        private String returnOrderNumber;

        public void setMoney(String money) {
            this.money = money;
        }

        public void setReturnOrderNumber(String returnOrderNumber) {
            this.returnOrderNumber = returnOrderNumber;
        }

        public String getMoney() {
            return money;
        }

        public String getReturnOrderNumber() {
            return returnOrderNumber;
        }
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
}
