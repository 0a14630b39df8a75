/*
 * Holds one page of a parsed business-list response. meta reports success, and data gives the page
 * count, the total record count and the page's records. ShopAdapter reads each record's logo,
 * name, famous flag, tag, area, address and distance to fill a row.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 商户列表（分页）
 */
public class BusinessListBean {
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
         * total counts records across all pages while pages counts pages; both are primitive and
         * read 0 when absent.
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
         * status 1 = 已上线；distance 单位 km
         */
        public static class RecordsBean {
            private String id;
            private String name;
            /**
             * logo is only a name; ShopAdapter prefixes it with Urls.LogoUrl and skips empty
             * values.
             */
            private String logo;
            private String area;
            private String address;
            private String tag;
            /**
             * Primitive, so an unset distance reads 0.0, which ShopAdapter shows as an empty label
             * rather than "0.0km".
             */
            private double distance;
            /**
             * ShopAdapter reads this as a flag: 0 hides the badge and any other value shows it.
             */
            private int famous;
            /**
             * Kept as received; nothing in this class filters records by it.
             */
            private int status;
            /**
             * The coordinates are strings with getters but no setters, so in the shown code they
             * can only be filled by writing the fields directly, and callers must parse them into
             * numbers.
             */
            private String latitude;
            private String longitude;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public int getFamous() {
                return famous;
            }

            public void setFamous(int famous) {
                this.famous = famous;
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
