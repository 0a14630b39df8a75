/*
 * Holds one authentication status reply: meta status/message, then a data block with code and msg
 * strings and an optional input object whose type and value tell what the user must supply.
 * Nothing here interprets code; callers branch on its string value.
 */
package com.syriria.fenqi.bean;

/**
 * 力目认证状态：code、msg，以及需要用户输入的 input（qr/sms）
 */
public class LimuBean {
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
         * A String, so compare with equals; any text may arrive and no set of codes is defined in
         * this class.
         */
        private String code;
        private String msg;
        /**
         * Null until set; callers must check it before reading type or value.
         */
        private InputBean input;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public InputBean getInput() {
            return input;
        }

        public void setInput(InputBean input) {
            this.input = input;
        }

        public static class InputBean {
            /**
             * Type and value are separate strings; this class does not tie one to the other or
             * check type against any list.
             */
            private String type;
            private String value;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
