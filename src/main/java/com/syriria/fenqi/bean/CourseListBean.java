/*
 * Holds one page of a parsed course-list response for a business. meta reports success, and data
 * gives the page count, the total count and the page's courses. Each course has a name, an integer
 * price, a period, a time and an introduction.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 商户课程列表（分页）
 */
public class CourseListBean {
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

    public static class DataBean {
        private int pages;
        /**
         * Primitive page and record counts; both read 0 when absent.
         */
        private int total;
        /**
         * Not initialised here, so it can be null.
         */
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
         * coursePeriod 由调用方强转为 String
         */
        public static class RecordsBean {
            private String courseName;
            /**
             * An int, so prices carry no fractional part and read 0 when absent.
             */
            private int coursePrice;
            /**
             * Typed Object so the field takes whatever value arrives; casting it to String fails
             * with ClassCastException if the stored value is not a String.
             */
            private Object coursePeriod;
            /**
             * courseTime has a getter but no setter, so in the shown code it can only be filled by
             * writing the field directly.
             */
            private String courseTime;
            private String courseIntroduce;

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public int getCoursePrice() {
                return coursePrice;
            }

            public void setCoursePrice(int coursePrice) {
                this.coursePrice = coursePrice;
            }

            public String getCourseTime() {
                return courseTime;
            }

            public Object getCoursePeriod() {
                return coursePeriod;
            }

            public void setCoursePeriod(Object coursePeriod) {
                this.coursePeriod = coursePeriod;
            }

            public String getCourseIntroduce() {
                return courseIntroduce;
            }

            public void setCourseIntroduce(String courseIntroduce) {
                this.courseIntroduce = courseIntroduce;
            }
        }
    }
}
