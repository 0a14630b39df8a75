/*
 * Holds one category's title/content entries under the shared CommonBean.MetaBean. With no setters
 * or constructor, only code writing private fields directly, such as reflection, can fill it;
 * otherwise every getter returns null.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 某一分类的常见问题：问题 title 与解答 content
 */
public class QuestionListBean {
    private CommonBean.MetaBean meta;
    private List<DataBean> data;

    public CommonBean.MetaBean getMeta() {
        return meta;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
