/*
 * Describes a single payment record: id, creation time, a repayment type code, a repayment number,
 * the amount, the pay type text and a size value, wrapped with the usual meta status and message.
 */
package com.syriria.fenqi.bean;

public class PayDetailBean {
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
        private String id;
        private String createTime;
        /**
         * An integer code kept without interpretation; it reads as 0 when never set.
         */
        private int returnMoneyType;
        private String returnMoneyNumber;
        /**
         * A double amount, subject to binary rounding if callers add several together.
         */
        private double money;
        private String payType;

        /**
         * size defaults to 0 when never set; this class does not tie it to any other field or
         * count anything itself.
         */
        private int size;

        public void setId(String id) {
            this.id = id;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setReturnMoneyType(int returnMoneyType) {
            this.returnMoneyType = returnMoneyType;
        }

        public void setReturnMoneyNumber(String returnMoneyNumber) {
            this.returnMoneyNumber = returnMoneyNumber;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getReturnMoneyType() {
            return returnMoneyType;
        }

        public String getReturnMoneyNumber() {
            return returnMoneyNumber;
        }

        public double getMoney() {
            return money;
        }

        public String getPayType() {
            return payType;
        }

        public int getSize() {
            return size;
        }
    }
}
