/*
 * Holds a parsed reply made of a meta part with a status flag and message and a data part of seven
 * string fields with snake_case names, exposed through getters and setters that keep those names.
 */
package com.syriria.fenqi.bean;

public class BankSignBean {

    /**
     * Both parts are null until set.
     */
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

        private String message;
        /**
         * Primitive, so it reads false when never set, and a caller testing getStatus() treats
         * that as failure.
         */
        private boolean status;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public boolean getStatus() {
            return status;
        }
    }

    public static class DataBean {

        /**
         * All seven fields are strings stored exactly as given; nothing here validates, combines
         * or formats them.
         */
        private String oid_partner;
        private String sign_type;
        private String sign;
        private String user_id;
        private String id_no;
        private String acct_name;
        private String card_no;

        /**
         * Setter names keep the underscores, as in setOid_partner, rather than camel case.
         */
        public void setOid_partner(String oid_partner) {
            this.oid_partner = oid_partner;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setId_no(String id_no) {
            this.id_no = id_no;
        }

        public void setAcct_name(String acct_name) {
            this.acct_name = acct_name;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getOid_partner() {
            return oid_partner;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getSign() {
            return sign;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getId_no() {
            return id_no;
        }

        public String getAcct_name() {
            return acct_name;
        }

        public String getCard_no() {
            return card_no;
        }
    }
}
