/*
 * Holds a parsed banner response whose data is a bare list of slides, with no paging wrapper,
 * unlike the paged list beans. Each slide carries an image, a title, a type and three target
 * fields.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 发现页轮播图
 */
public class BannerListBean {
    private MetaBean meta;
    private List<DataBean> data;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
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

    /**
     * type 1 = h5（link），2 = 商家（businessId），3 = 资讯（articleId）
     */
    public static class DataBean {
        private String id;
        /**
         * bannerImg holds the image value as received; no URL handling happens here.
         */
        private String bannerImg;
        private String title;
        /**
         * Primitive, so an unset type reads 0, which matches none of the listed types.
         */
        private int type;
        /**
         * All three targets are plain strings, and nothing here enforces that only the matching
         * one is filled.
         */
        private String link;
        private String businessId;
        private String articleId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBannerImg() {
            return bannerImg;
        }

        public void setBannerImg(String bannerImg) {
            this.bannerImg = bannerImg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }
    }
}
