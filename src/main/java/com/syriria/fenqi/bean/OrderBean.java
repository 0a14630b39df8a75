/*
 * Carries one page of orders: meta status/message, then page count, total count and the order
 * records of that page. Each record pairs a display name and picture with an amount, instalment
 * counts, a date string and an int status code; the class derives nothing from these values.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 订单列表（分页）
 */
public class OrderBean {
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
         * Stored as given, not computed from total; 0 when unset.
         */
        private int pages;
        private int total;
        private List<RecordsBean> records;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * periods 为已还期数；status 1 还款中，2 已完成，-2 取消，-3 退款
         */
        public static class RecordsBean {
            private String id;
            private String pic;
            private String name;
            /**
             * A double, while UnPayBean keeps its amount as a String, so moving amounts between
             * the two needs explicit parsing or formatting.
             */
            private double money;
            /**
             * Per the record comment, the count of instalments already repaid; with allPeriods
             * alongside, a display such as 2/6 is built by the caller from the two ints, since no
             * method here combines them.
             */
            private int periods;
            private int allPeriods;
            /**
             * Held as text; no date parsing happens here.
             */
            private String date;
            /**
             * The default 0 when unset matches none of the codes in the record comment, and both
             * negative codes fall under a status < 0 test.
             */
            private int status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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

            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public int getPeriods() {
                return periods;
            }

            public void setPeriods(int periods) {
                this.periods = periods;
            }

            public int getAllPeriods() {
                return allPeriods;
            }

            public void setAllPeriods(int allPeriods) {
                this.allPeriods = allPeriods;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
