/*
 * Wraps responses whose payload is a single string and pairs it with the meta status and message;
 * callers read getData as that string.
 */
package com.syriria.fenqi.bean;

/**
 * 通用返回：data 为字符串（token、订单号、状态等）
 */
public class CommonBean {

    private MetaBean meta;
    /**
     * No parsing happens here, so any number or status arrives as text.
     */
    private String data;

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setData(String data) {
        this.data = data;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public String getData() {
        return data;
    }

    public static class MetaBean {

        /**
         * Primitive, so it reads false unless set true.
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
}
