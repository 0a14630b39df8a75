/*
 * Holds the fuller user information as a MetaBean with a status flag and message, plus a DataBean
 * with account, identity and money fields. Every method is plain storage: a setter writes one
 * field and its getter returns it, with no validation or conversion. Almost every DataBean value,
 * including money amounts, the return date and flags such as activate and setPayPassword, is kept
 * as a String, so its format and meaning are left to whoever reads it; isHuiDaoUser is the one
 * boolean.
 */
package com.syriria.fenqi.bean;

public class UserInfoBean {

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

    /**
     * Same shape as the meta part of UserBean but a separate nested type, so a UserBean.MetaBean
     * cannot be passed where this one is expected.
     */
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
     * Unset String fields stay null, so readers need a null check before using any of them.
     */
    public static class DataBean {

        private String activate;
        private String headIcon;
        private String identity;
        /**
         * hasMoney, currentMonthMoney and allMoney are Strings, so no arithmetic or comparison
         * happens here; a value like 1200.50 must be parsed before it is summed.
         */
        private String hasMoney;
        private String bindingsBankroller;
        private String currentMonthMoney;
        /**
         * Accessed through setIsHuiDaoUser and getIsHuiDaoUser, keeping the is inside the property
         * name rather than using isHuiDaoUser(); reads false when never set.
         */
        private boolean isHuiDaoUser;
        /**
         * Spelled nickname here, while UserBean's DataBean uses nickName, so the two beans do not
         * share this field name.
         */
        private String nickname;
        /**
         * Despite the set prefix this is a stored String value, so its accessors read as
         * setSetPayPassword and getSetPayPassword.
         */
        private String setPayPassword;
        private String name;
        private String allMoney;
        private String returnMoneyDate;
        private String mobile;

        /**
         * The bindingsBankroller accessors sit ahead of the others but behave the same way.
         */
        public String getBindingsBankroller() {
            return bindingsBankroller;
        }

        public void setBindingsBankroller(String bindingsBankroller) {
            this.bindingsBankroller = bindingsBankroller;
        }

        public void setActivate(String activate) {
            this.activate = activate;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public void setHasMoney(String hasMoney) {
            this.hasMoney = hasMoney;
        }

        public void setCurrentMonthMoney(String currentMonthMoney) {
            this.currentMonthMoney = currentMonthMoney;
        }

        public void setIsHuiDaoUser(boolean isHuiDaoUser) {
            this.isHuiDaoUser = isHuiDaoUser;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSetPayPassword(String setPayPassword) {
            this.setPayPassword = setPayPassword;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAllMoney(String allMoney) {
            this.allMoney = allMoney;
        }

        public void setReturnMoneyDate(String returnMoneyDate) {
            this.returnMoneyDate = returnMoneyDate;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getActivate() {
            return activate;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public String getIdentity() {
            return identity;
        }

        public String getHasMoney() {
            return hasMoney;
        }

        public String getCurrentMonthMoney() {
            return currentMonthMoney;
        }

        public boolean getIsHuiDaoUser() {
            return isHuiDaoUser;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSetPayPassword() {
            return setPayPassword;
        }

        public String getName() {
            return name;
        }

        public String getAllMoney() {
            return allMoney;
        }

        public String getReturnMoneyDate() {
            return returnMoneyDate;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
