/*
 * Carries the current-month bill reply as a meta status/message pair plus a list of bill items.
 * The item type is an empty subclass of BillBean.DataBean, so any field added there appears here
 * too.
 */
package com.syriria.fenqi.bean;

import java.util.List;

/**
 * 本月账单
 */
public class CurMonthBillBean {
    private MetaBean meta;
    private List<DataBean> data;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    /**
     * Returns the stored list itself, not a copy, and null until setData runs.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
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

    /**
     * 与全部账单的账单项相同
     */
    public static class DataBean extends BillBean.DataBean {
    }
}
