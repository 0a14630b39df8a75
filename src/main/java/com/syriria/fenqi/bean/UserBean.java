/*
 * Holds a user's profile in two nested parts: a MetaBean with a status flag and a message, and a
 * DataBean with display fields such as head icon, nick name, user name, this month's money and two
 * counts. The outer class and both nested static classes only store values through setters and
 * hand them back through getters, with no checks or conversion, so any field never set stays null,
 * false or 0.
 */
package com.syriria.fenqi.bean;

/**
 * 用户个人信息
 */
public class UserBean {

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

        /**
         * Read back through getStatus rather than isStatus; stays false when never set.
         */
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

        private String headIcon;
        /**
         * Kept as a String, so no parsing or rounding happens here and readers must convert it
         * themselves.
         */
        private String currentMonthMoney;
        private String nickName;
        private String userName;
        /**
         * Plain int counts that read as 0 when never set.
         */
        private int ordersCount;
        private int userMsgCount;

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public void setCurrentMonthMoney(String currentMonthMoney) {
            this.currentMonthMoney = currentMonthMoney;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setOrdersCount(int ordersCount) {
            this.ordersCount = ordersCount;
        }

        public void setUserMsgCount(int userMsgCount) {
            this.userMsgCount = userMsgCount;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public String getCurrentMonthMoney() {
            return currentMonthMoney;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserName() {
            return userName;
        }

        public int getOrdersCount() {
            return ordersCount;
        }

        public int getUserMsgCount() {
            return userMsgCount;
        }
    }
}
