/*
 * Holds the merchant filter options in one reply: three independent lists for industry, audience
 * type and region, each pairing an id or value with a display name, under a meta status/message
 * pair. The lists share no state, and any of them is null if never set.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 商户筛选条件：行业、适用人群、区域
 */
public class FiltBean {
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

        /**
         * Defaults to false, so an object whose status was never set reads as failed.
         */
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
        private List<BusinessIndustryListBean> businessIndustryList;
        /**
         * Unlike the other two lists, this one keys its entries by a String value rather than an
         * int id, so code that builds a filter from a selection must call getValue here and getId
         * for industry and region.
         */
        private List<BusinessObjectTypeListBean> businessObjectTypeList;
        private List<AddressListBean> addressList;

        public List<BusinessIndustryListBean> getBusinessIndustryList() {
            return businessIndustryList;
        }

        public void setBusinessIndustryList(List<BusinessIndustryListBean> businessIndustryList) {
            this.businessIndustryList = businessIndustryList;
        }

        public List<BusinessObjectTypeListBean> getBusinessObjectTypeList() {
            return businessObjectTypeList;
        }

        public void setBusinessObjectTypeList(List<BusinessObjectTypeListBean> businessObjectTypeList) {
            this.businessObjectTypeList = businessObjectTypeList;
        }

        public List<AddressListBean> getAddressList() {
            return addressList;
        }

        public void setAddressList(List<AddressListBean> addressList) {
            this.addressList = addressList;
        }

        public static class BusinessIndustryListBean {
            /**
             * An int id reads 0 when never set, so 0 cannot be told apart from a missing id by
             * this class alone.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class BusinessObjectTypeListBean {
            /**
             * Kept as a String, so comparisons must use equals; == compares references and can
             * fail for equal text.
             */
            private String value;
            private String name;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Same id/name shape as the industry entry but a distinct type, so an instance of one
         * cannot be passed where the other is expected.
         */
        public static class AddressListBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
