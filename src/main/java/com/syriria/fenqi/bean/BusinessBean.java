/*
 * Holds one response about a single business, split into a meta part with a status flag and
 * message and a data part with the business's details. The outer object only pairs the two parts;
 * callers read getMeta() for the outcome and getData() for the content. Nothing here checks that
 * the two parts agree, so data may be filled even when the status is false, or left null when it
 * is true. None of the classes add behaviour beyond storing and returning what their setters were
 * given.
 */
package com.syriria.fenqi.bean;

import java.io.Serializable;

public class BusinessBean {
    /**
     * Stays null until setMeta is called, so callers must null-check before reading the status.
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

    /**
     * Status starts as false and message as null, so an instance that was never filled reads as a
     * failure with no message.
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
     * Only this inner class is Serializable, so a DataBean can be stored or passed on its own
     * without the outer wrapper or its meta part. No serialVersionUID is declared, so the JVM
     * computes one from the class shape: adding, removing or retyping a field changes it, and
     * stored instances written before the change then fail to deserialize.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String background;
        private String phone;
        private String area;
        private String address;
        private String tag;
        /**
         * Longitude and latitude are kept as text, so any numeric use needs the caller to parse
         * them and handle null or malformed values.
         */
        private String longitude;
        private String latitude;
        private String businessIntroduce;
        private String productIntroduce;
        private String remark;
        private String logo;
        private String businessParentId;
        /**
         * A primitive flag, so a missing value reads as false and cannot be told apart from an
         * explicit false.
         */
        private boolean belongHuiDaoBusiness;
        /**
         * These service fields are plain strings that this class never interprets; any comparison
         * or mapping to a yes/no flag is left to the caller.
         */
        private String park;
        private String tryLearn;
        private String byStages;
        private String guide;
        private String wifi;
        private String knightService;
        private String exclusive;
        private String drawback;
        /**
         * A primitive double that defaults to 0.0, so an unset distance looks the same as a
         * business at distance zero.
         */
        private double distance;

        private String bankrollerId;

        /**
         * The three counts and famous are primitive ints that default to 0 when never set, so an
         * absent count reads as zero rather than unknown.
         */
        private int businessTeacherCount;
        private int businessCourseCount;
        private int businessOrtherCount;
        private int famous;

        public String getBankrollerId() {
            return bankrollerId;
        }

        public void setBankrollerId(String bankrollerId) {
            this.bankrollerId = bankrollerId;
        }

        public int getBusinessTeacherCount() {
            return businessTeacherCount;
        }

        public void setBusinessTeacherCount(int businessTeacherCount) {
            this.businessTeacherCount = businessTeacherCount;
        }

        public int getBusinessCourseCount() {
            return businessCourseCount;
        }

        public void setBusinessCourseCount(int businessCourseCount) {
            this.businessCourseCount = businessCourseCount;
        }

        public int getBusinessOrtherCount() {
            return businessOrtherCount;
        }

        public void setBusinessOrtherCount(int businessOrtherCount) {
            this.businessOrtherCount = businessOrtherCount;
        }

        public int getFamous() {
            return famous;
        }

        public void setFamous(int famous) {
            this.famous = famous;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setBusinessIntroduce(String businessIntroduce) {
            this.businessIntroduce = businessIntroduce;
        }

        public void setProductIntroduce(String productIntroduce) {
            this.productIntroduce = productIntroduce;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setBusinessParentId(String businessParentId) {
            this.businessParentId = businessParentId;
        }

        public void setBelongHuiDaoBusiness(boolean belongHuiDaoBusiness) {
            this.belongHuiDaoBusiness = belongHuiDaoBusiness;
        }

        public void setPark(String park) {
            this.park = park;
        }

        public void setTryLearn(String tryLearn) {
            this.tryLearn = tryLearn;
        }

        public void setByStages(String byStages) {
            this.byStages = byStages;
        }

        public void setGuide(String guide) {
            this.guide = guide;
        }

        public void setWifi(String wifi) {
            this.wifi = wifi;
        }

        public void setKnightService(String knightService) {
            this.knightService = knightService;
        }

        public void setExclusive(String exclusive) {
            this.exclusive = exclusive;
        }

        public void setDrawback(String drawback) {
            this.drawback = drawback;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBackground() {
            return background;
        }

        public String getPhone() {
            return phone;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getTag() {
            return tag;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getBusinessIntroduce() {
            return businessIntroduce;
        }

        public String getProductIntroduce() {
            return productIntroduce;
        }

        public String getRemark() {
            return remark;
        }

        public String getLogo() {
            return logo;
        }

        public String getBusinessParentId() {
            return businessParentId;
        }

        /**
         * Uses a get prefix rather than the is prefix usual for booleans; tools that find
         * properties by JavaBeans naming accept either form for a primitive boolean.
         */
        public boolean getBelongHuiDaoBusiness() {
            return belongHuiDaoBusiness;
        }

        public String getPark() {
            return park;
        }

        public String getTryLearn() {
            return tryLearn;
        }

        public String getByStages() {
            return byStages;
        }

        public String getGuide() {
            return guide;
        }

        public String getWifi() {
            return wifi;
        }

        public String getKnightService() {
            return knightService;
        }

        public String getExclusive() {
            return exclusive;
        }

        public String getDrawback() {
            return drawback;
        }

        public double getDistance() {
            return distance;
        }
    }
}
