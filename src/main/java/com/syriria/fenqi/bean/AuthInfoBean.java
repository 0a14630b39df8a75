/*
 * Holds the parsed reply for a credit limit request, split into a meta part with a status flag and
 * message and a data part with the figures. The data part keeps four values as strings, hasMoney,
 * upgradeMoney, allMoney and activate, and eleven as ints; every accessor is a plain getter or
 * setter with no checks.
 */
package com.syriria.fenqi.bean;

/**
 * 授信额度
 */

public class AuthInfoBean {

    /**
     * Both parts stay null until set, so a reply without data leaves getData() returning null.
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
         * Primitive, so a missing status reads as false.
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
         * The money values are strings, so any arithmetic on them needs parsing first; this class
         * does not check their format.
         */
        private String hasMoney;
        /**
         * The int fields have no values or ranges defined here; each reads 0 until its setter
         * runs, so 0 cannot be told apart from an absent value.
         */
        private int contact;
        private int zhima;
        private int phone;
        private String upgradeMoney;
        private String allMoney;
        private int tongdun;
        private int jd;
        private int didiTaxi;
        private int socialSecurity;
        /**
         * activate is a string while the fields around it are ints.
         */
        private String activate;
        private int taobao;
        private int houseFund;
        private int bank;
        private int education;

        /**
         * Stored as given; an empty or null string is kept unchanged.
         */
        public void setHasMoney(String hasMoney) {
            this.hasMoney = hasMoney;
        }

        public void setContact(int contact) {
            this.contact = contact;
        }

        public void setZhima(int zhima) {
            this.zhima = zhima;
        }

        public void setPhone(int phone) {
            this.phone = phone;
        }

        public void setUpgradeMoney(String upgradeMoney) {
            this.upgradeMoney = upgradeMoney;
        }

        public void setAllMoney(String allMoney) {
            this.allMoney = allMoney;
        }

        public void setTongdun(int tongdun) {
            this.tongdun = tongdun;
        }

        public void setJd(int jd) {
            this.jd = jd;
        }

        public void setDidiTaxi(int didiTaxi) {
            this.didiTaxi = didiTaxi;
        }

        public void setSocialSecurity(int socialSecurity) {
            this.socialSecurity = socialSecurity;
        }

        public void setActivate(String activate) {
            this.activate = activate;
        }

        public void setTaobao(int taobao) {
            this.taobao = taobao;
        }

        public void setHouseFund(int houseFund) {
            this.houseFund = houseFund;
        }

        public void setBank(int bank) {
            this.bank = bank;
        }

        public void setEducation(int education) {
            this.education = education;
        }

        /**
         * Returns the stored text directly, with no formatting.
         */
        public String getHasMoney() {
            return hasMoney;
        }

        public int getContact() {
            return contact;
        }

        public int getZhima() {
            return zhima;
        }

        public int getPhone() {
            return phone;
        }

        public String getUpgradeMoney() {
            return upgradeMoney;
        }

        public String getAllMoney() {
            return allMoney;
        }

        public int getTongdun() {
            return tongdun;
        }

        public int getJd() {
            return jd;
        }

        public int getDidiTaxi() {
            return didiTaxi;
        }

        public int getSocialSecurity() {
            return socialSecurity;
        }

        public String getActivate() {
            return activate;
        }

        public int getTaobao() {
            return taobao;
        }

        public int getHouseFund() {
            return houseFund;
        }

        public int getBank() {
            return bank;
        }

        public int getEducation() {
            return education;
        }
    }
}
