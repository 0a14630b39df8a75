/*
 * Holds a list of repayment entries. Each entry gives an order name, order number and order id,
 * the period it belongs to, the total number of periods, the amount and the repayment date, next
 * to the shared meta status and message.
 */
package com.syriria.fenqi.bean;

import java.util.List;

public class PayDetailListBean {
    private MetaBean meta;
    /**
     * Null until setData is called; an empty list and a missing list are different cases callers
     * must both handle.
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
     * periods and allPeriods are separate primitive ints that default to 0. Nothing checks that
     * periods stays within allPeriods, so for an entry set to 3 and 12 the caller has to combine
     * them, as in "3/12", itself. The setters appear in a different order from the fields, which
     * has no effect because each setter writes only its own field.
     */
    public static class DataBean {
        private String name;
        private String ordersNumber;
        private int periods;
        private double money;
        private String ordersId;
        private int allPeriods;
        private String returnMoneyDate;

        public void setPeriods(int periods) {
            this.periods = periods;
        }

        public void setAllPeriods(int allPeriods) {
            this.allPeriods = allPeriods;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrdersNumber(String ordersNumber) {
            this.ordersNumber = ordersNumber;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setReturnMoneyDate(String returnMoneyDate) {
            this.returnMoneyDate = returnMoneyDate;
        }

        public void setOrdersId(String ordersId) {
            this.ordersId = ordersId;
        }

        public int getPeriods() {
            return periods;
        }

        public int getAllPeriods() {
            return allPeriods;
        }

        public String getName() {
            return name;
        }

        public String getOrdersNumber() {
            return ordersNumber;
        }

        public double getMoney() {
            return money;
        }

        public String getReturnMoneyDate() {
            return returnMoneyDate;
        }

        public String getOrdersId() {
            return ordersId;
        }
    }
}
