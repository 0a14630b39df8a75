/*
 * Holds a list of repayment records, each with an id, repayment number, amount, repayment type
 * code and creation time, wrapped with the shared meta status and message.
 */
package com.syriria.fenqi.bean;

import java.util.List;

public class RecordBean {
    private MetaBean meta;
    /**
     * Null until setData is called, so callers must guard against null as well as an empty list
     * before iterating.
     */
    private List<DataBean> data;

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public List<DataBean> getData() {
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
     * money is a double and returnMoneyType is an int code; both fall back to 0 when unset, so a
     * zero amount or type cannot be told apart from a missing one.
     */
    public static class DataBean {
        private String id;
        private String returnMoneyNumber;
        private double money;
        private int returnMoneyType;
        private String createTime;

        public void setId(String id) {
            this.id = id;
        }

        public void setReturnMoneyNumber(String returnMoneyNumber) {
            this.returnMoneyNumber = returnMoneyNumber;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setReturnMoneyType(int returnMoneyType) {
            this.returnMoneyType = returnMoneyType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getId() {
            return id;
        }

        public String getReturnMoneyNumber() {
            return returnMoneyNumber;
        }

        public double getMoney() {
            return money;
        }

        public int getReturnMoneyType() {
            return returnMoneyType;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
