/*
 * Holds the parsed reply for an article detail request as plain getter and setter pairs with no
 * logic. The top level splits into a meta part, a status flag with a message, and a data part with
 * the article, which in turn carries a list of related business entries. Nothing is validated, so
 * unset reference fields read null and unset numeric or boolean fields read 0 or false.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 文章详情
 */

public class ArticleDetailBean {

    /**
     * Both parts are null until their setters run; callers should check meta before reading its
     * status.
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
         * A primitive flag, so it reads false when never set.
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

        private String id;
        private String articleType;
        /**
         * type and status are ints whose values carry no meaning defined in this class; both read
         * 0 until set.
         */
        private int type;
        private String title;
        private String articlePic;
        /**
         * Named abstracts because abstract is a Java keyword and cannot be a field name.
         */
        private String abstracts;
        private String articleLink;
        /**
         * Both times are raw strings; no parsing or format check happens here.
         */
        private String releaseTime;
        private String createTime;
        private int status;
        private String content;
        /**
         * readCount is an int and reads 0 until set.
         */
        private int readCount;
        /**
         * Null until set, so callers iterating it must check for null first.
         */
        private List<AboutBusinessListBean> aboutBusinessList;

        public void setId(String id) {
            this.id = id;
        }

        public void setArticleType(String articleType) {
            this.articleType = articleType;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setArticlePic(String articlePic) {
            this.articlePic = articlePic;
        }

        public void setAbstracts(String abstracts) {
            this.abstracts = abstracts;
        }

        public void setArticleLink(String articleLink) {
            this.articleLink = articleLink;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        /**
         * Stores the caller's list reference rather than a copy, so later changes to that list
         * show through the getter.
         */
        public void setAboutBusinessList(List<AboutBusinessListBean> aboutBusinessList) {
            this.aboutBusinessList = aboutBusinessList;
        }

        public String getId() {
            return id;
        }

        public String getArticleType() {
            return articleType;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getArticlePic() {
            return articlePic;
        }

        public String getAbstracts() {
            return abstracts;
        }

        public String getArticleLink() {
            return articleLink;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }

        public int getReadCount() {
            return readCount;
        }

        public List<AboutBusinessListBean> getAboutBusinessList() {
            return aboutBusinessList;
        }

        /**
         * One related business; all four fields are strings and read null when absent.
         */
        public static class AboutBusinessListBean {

            /**
             * A string, the same type as the businessId argument of the order create request.
             */
            private String businessId;
            private String pic;
            private String townAndArea;
            private String businessName;

            public String getBusinessName() {
                return businessName;
            }

            public void setBusinessName(String businessName) {
                this.businessName = businessName;
            }

            public void setBusinessId(String businessId) {
                this.businessId = businessId;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setTownAndArea(String townAndArea) {
                this.townAndArea = townAndArea;
            }

            public String getBusinessId() {
                return businessId;
            }

            public String getPic() {
                return pic;
            }

            public String getTownAndArea() {
                return townAndArea;
            }


        }
    }
}
