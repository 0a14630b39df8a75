/*
 * Holds the pending-payment orders as one unpaged list under a meta status/message, each entry
 * giving picture, name, amount, instalment count, creation time and order number. Unlike the paged
 * list beans here, there is no page or total count, so the list size is the only count available.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 待支付订单
 */
public class UnPayBean {
    private MetaBean meta;
    private List<DataBean> data;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    /**
     * Null until set; an unset list and an empty one differ.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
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
        private String pic;
        private String name;
        /**
         * Amount as a String, while OrderBean holds its amount as a double, so code moving values
         * between the two must parse or format.
         */
        private String money;
        /**
         * An int count defaulting to 0 when unset.
         */
        private int periods;
        private String createTime;
        /**
         * A String identifier and the only key this entry has.
         */
        private String orderNumber;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getPeriods() {
            return periods;
        }

        public void setPeriods(int periods) {
            this.periods = periods;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }
    }
}
