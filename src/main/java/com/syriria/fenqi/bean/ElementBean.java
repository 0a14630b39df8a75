/*
 * Wraps the login-field reply: meta gives status and message, and data holds a list of items, each
 * with label, type and prompt text. Callers read the list by position, so its order carries
 * meaning.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 力目登录所需字段（data.data[]），0 为账号，1 为密码
 */
public class ElementBean {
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
         * Reads false until setStatus is called, so an unset flag looks the same as a failed one.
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
        /**
         * Per the class comment, position decides the role of each item; nothing here checks that
         * the list has two entries, so get(1) on a one-item list throws IndexOutOfBoundsException.
         */
        private List<ItemBean> data;

        public List<ItemBean> getData() {
            return data;
        }

        public void setData(List<ItemBean> data) {
            this.data = data;
        }

        /**
         * One input field; all three values are plain strings stored as given, with no check on
         * type.
         */
        public static class ItemBean {
            private String label;
            private String type;
            private String prompt;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getPrompt() {
                return prompt;
            }

            public void setPrompt(String prompt) {
                this.prompt = prompt;
            }
        }
    }
}
