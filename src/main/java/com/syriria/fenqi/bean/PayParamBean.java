/*
 * Holds repayment parameters: meta status/message and a flat data block of twelve string fields
 * whose snake_case names match their accessor names. The class only stores values; it computes,
 * formats and checks nothing, so whatever was set is what the payment step receives.
 */
package com.syriria.fenqi.bean;

/**
 * 连连还款参数，data 整体序列化后交给支付 SDK
 */
public class PayParamBean {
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
         * All twelve fields are String, amount and date included, so no rounding or number
         * formatting can alter them on the way through this class.
         */
        private String oid_partner;
        private String sign_type;
        private String sign;
        private String user_id;
        private String id_no;
        private String acct_name;
        private String card_no;
        private String no_order;
        private String dt_order;
        /**
         * Kept as a String: an amount such as 100.50 stays exactly as it was set, trailing zero
         * included, which a double would drop when printed.
         */
        private String money_order;
        private String name_goods;
        /**
         * Stored as received; this class makes no request to it.
         */
        private String notify_url;

        /**
         * Accessor names keep the field's underscores, so a bean-style property read yields the
         * same name oid_partner as the field.
         */
        public String getOid_partner() {
            return oid_partner;
        }

        /**
         * Each setter overwrites a single field and touches no other; any change made after
         * receipt is passed on as is.
         */
        public void setOid_partner(String oid_partner) {
            this.oid_partner = oid_partner;
        }

        public String getSign_type() {
            return sign_type;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getId_no() {
            return id_no;
        }

        public void setId_no(String id_no) {
            this.id_no = id_no;
        }

        public String getAcct_name() {
            return acct_name;
        }

        public void setAcct_name(String acct_name) {
            this.acct_name = acct_name;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getNo_order() {
            return no_order;
        }

        public void setNo_order(String no_order) {
            this.no_order = no_order;
        }

        public String getDt_order() {
            return dt_order;
        }

        public void setDt_order(String dt_order) {
            this.dt_order = dt_order;
        }

        public String getMoney_order() {
            return money_order;
        }

        public void setMoney_order(String money_order) {
            this.money_order = money_order;
        }

        public String getName_goods() {
            return name_goods;
        }

        public void setName_goods(String name_goods) {
            this.name_goods = name_goods;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }
    }
}
