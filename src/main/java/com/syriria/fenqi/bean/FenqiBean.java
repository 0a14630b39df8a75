/*
 * Describes one instalment order: creation time, number of periods, per-period service and
 * repayment amounts, money already held, name, order number, total money and business id. It is
 * wrapped with the shared meta status and message.
 */
package com.syriria.fenqi.bean;

public class FenqiBean {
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

    /**
     * Every field, including the periods and amounts, is a String. Nothing is parsed or validated
     * here, so a value like "12" for periods reaches callers unchanged, and a null or non-numeric
     * value only fails where a caller tries to convert it.
     */
    public static class DataBean {
        private String createTime;
        private String periods;
        private String eachServiceMoney;
        private String eachReturnMoney;
        private String hasMoney;
        private String name;
        private String orderNumber;
        private String money;
        private String businessId;

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setPeriods(String periods) {
            this.periods = periods;
        }

        public void setEachServiceMoney(String eachServiceMoney) {
            this.eachServiceMoney = eachServiceMoney;
        }

        public void setEachReturnMoney(String eachReturnMoney) {
            this.eachReturnMoney = eachReturnMoney;
        }

        public void setHasMoney(String hasMoney) {
            this.hasMoney = hasMoney;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPeriods() {
            return periods;
        }

        public String getEachServiceMoney() {
            return eachServiceMoney;
        }

        public String getEachReturnMoney() {
            return eachReturnMoney;
        }

        public String getHasMoney() {
            return hasMoney;
        }

        public String getName() {
            return name;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getMoney() {
            return money;
        }

        public String getBusinessId() {
            return businessId;
        }
    }
}
