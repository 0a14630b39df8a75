/*
 * Carries the result of an instalment calculation. A meta part holds the status and message, and
 * the data part holds a repayment amount and a service amount for each of four fixed terms: 3, 6,
 * 9 and 12 periods.
 */
package com.syriria.fenqi.bean;

public class CalcFenqiBean {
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
     * Each term has its own pair of fields rather than a keyed collection, so a term other than 3,
     * 6, 9 or 12 has no slot. Supporting a new term means adding two fields and four accessors.
     * The amounts are kept as strings exactly as set, and no arithmetic happens here; for example,
     * the 6-period case is read from getEachReturnMoney6 and getEachServiceMoney6, and turning
     * them into numbers is up to the caller.
     */
    public static class DataBean {
        private String eachReturnMoney3;
        private String eachReturnMoney6;
        private String eachReturnMoney9;
        private String eachReturnMoney12;
        private String eachServiceMoney3;
        private String eachServiceMoney6;
        private String eachServiceMoney9;
        private String eachServiceMoney12;

        public void setEachReturnMoney3(String eachReturnMoney3) {
            this.eachReturnMoney3 = eachReturnMoney3;
        }

        public void setEachReturnMoney6(String eachReturnMoney6) {
            this.eachReturnMoney6 = eachReturnMoney6;
        }

        public void setEachReturnMoney9(String eachReturnMoney9) {
            this.eachReturnMoney9 = eachReturnMoney9;
        }

        public void setEachReturnMoney12(String eachReturnMoney12) {
            this.eachReturnMoney12 = eachReturnMoney12;
        }

        public void setEachServiceMoney3(String eachServiceMoney3) {
            this.eachServiceMoney3 = eachServiceMoney3;
        }

        public void setEachServiceMoney6(String eachServiceMoney6) {
            this.eachServiceMoney6 = eachServiceMoney6;
        }

        public void setEachServiceMoney9(String eachServiceMoney9) {
            this.eachServiceMoney9 = eachServiceMoney9;
        }

        public void setEachServiceMoney12(String eachServiceMoney12) {
            this.eachServiceMoney12 = eachServiceMoney12;
        }

        public String getEachReturnMoney3() {
            return eachReturnMoney3;
        }

        public String getEachReturnMoney6() {
            return eachReturnMoney6;
        }

        public String getEachReturnMoney9() {
            return eachReturnMoney9;
        }

        public String getEachReturnMoney12() {
            return eachReturnMoney12;
        }

        public String getEachServiceMoney3() {
            return eachServiceMoney3;
        }

        public String getEachServiceMoney6() {
            return eachServiceMoney6;
        }

        public String getEachServiceMoney9() {
            return eachServiceMoney9;
        }

        public String getEachServiceMoney12() {
            return eachServiceMoney12;
        }
    }
}
