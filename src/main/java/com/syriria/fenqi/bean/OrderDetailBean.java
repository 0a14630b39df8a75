/*
 * Holds the detail of one order together with its list of instalment entries. The data part pairs
 * an OrdersBean describing the whole order with a list of OrdersFenqisBean, one per instalment.
 * The meta part carries the status and message. Callers that let a user pick instalments can keep
 * that choice on each entry through the select flag, and it lives on the same objects as the
 * fetched values.
 */
package com.syriria.fenqi.bean;

import java.util.List;

public class OrderDetailBean {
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
        private OrdersBean orders;
        /**
         * Null until set, and no empty list is substituted, so iterating callers must guard
         * against null as well as empty.
         */
        private List<OrdersFenqisBean> ordersFenqis;

        public void setOrders(OrdersBean orders) {
            this.orders = orders;
        }

        public void setOrdersFenqis(List<OrdersFenqisBean> ordersFenqis) {
            this.ordersFenqis = ordersFenqis;
        }

        public OrdersBean getOrders() {
            return orders;
        }

        public List<OrdersFenqisBean> getOrdersFenqis() {
            return ordersFenqis;
        }

        /**
         * Amounts here are doubles, so totals built by adding them carry binary rounding: 0.1 +
         * 0.2 gives 0.30000000000000004. Round before display or equality checks.
         */
        public static class OrdersBean {
            private String id;
            private String businessId;
            private double money;
            private double eachReturnMoney;
            private String name;
            private String createTime;
            private String ordersNumber;
            /**
             * periods and returnPeriods are primitive ints that default to 0. Nothing here keeps
             * returnPeriods within periods; any such limit must be enforced by the caller.
             */
            private int periods;
            private int returnPeriods;
            private String firstReturnDate;
            /**
             * An integer code that this class never interprets; unset it reads as 0.
             */
            private int status;
            private String pic;
            private double returnMoney;

            public void setId(String id) {
                this.id = id;
            }

            public void setBusinessId(String businessId) {
                this.businessId = businessId;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public void setEachReturnMoney(double eachReturnMoney) {
                this.eachReturnMoney = eachReturnMoney;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setOrdersNumber(String ordersNumber) {
                this.ordersNumber = ordersNumber;
            }

            public void setPeriods(int periods) {
                this.periods = periods;
            }

            public void setReturnPeriods(int returnPeriods) {
                this.returnPeriods = returnPeriods;
            }

            public void setFirstReturnDate(String firstReturnDate) {
                this.firstReturnDate = firstReturnDate;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setReturnMoney(double returnMoney) {
                this.returnMoney = returnMoney;
            }

            public String getId() {
                return id;
            }

            public String getBusinessId() {
                return businessId;
            }

            public double getMoney() {
                return money;
            }

            public double getEachReturnMoney() {
                return eachReturnMoney;
            }

            public String getName() {
                return name;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getOrdersNumber() {
                return ordersNumber;
            }

            public int getPeriods() {
                return periods;
            }

            public int getReturnPeriods() {
                return returnPeriods;
            }

            public String getFirstReturnDate() {
                return firstReturnDate;
            }

            public int getStatus() {
                return status;
            }

            public String getPic() {
                return pic;
            }

            public double getReturnMoney() {
                return returnMoney;
            }
        }

        /**
         * Each entry describes one instalment: its id, amount, due date text, overdue days and
         * overdue money, period number and status code.
         */
        public static class OrdersFenqisBean {
            /**
             * Starts false and is changed only through setSelect. With the JavaBeans names
             * isSelect/setSelect, the property is called select, not isSelect, so name-based
             * mapping tools see it under that name.
             */
            private boolean isSelect;

            private String id;
            private double money;
            private String returnMoneyDate;
            private int overdueDay;
            /**
             * A double that defaults to 0.0, so an entry with no overdue money and one where it
             * was never set look the same.
             */
            private double overdueMoney;
            private int periods;
            private int status;

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public void setReturnMoneyDate(String returnMoneyDate) {
                this.returnMoneyDate = returnMoneyDate;
            }

            public void setOverdueDay(int overdueDay) {
                this.overdueDay = overdueDay;
            }

            public void setOverdueMoney(double overdueMoney) {
                this.overdueMoney = overdueMoney;
            }

            public void setPeriods(int periods) {
                this.periods = periods;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getId() {
                return id;
            }

            public double getMoney() {
                return money;
            }

            public String getReturnMoneyDate() {
                return returnMoneyDate;
            }

            public int getOverdueDay() {
                return overdueDay;
            }

            public double getOverdueMoney() {
                return overdueMoney;
            }

            public int getPeriods() {
                return periods;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
