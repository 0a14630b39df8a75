/*
 * Plugs the age-group items into FiltGridAdapter: each cell shows the item's name, and the base
 * class handles layout and selection highlighting.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;

import com.syriria.fenqi.bean.FiltBean;

import java.util.List;

/**
 * 筛选：年龄段
 */
public class FiltAgeGridAdapter extends FiltGridAdapter<FiltBean.DataBean.BusinessObjectTypeListBean> {

    public FiltAgeGridAdapter(Context context, List<FiltBean.DataBean.BusinessObjectTypeListBean> list) {
        super(context, list);
    }

    @Override
    protected String getName(FiltBean.DataBean.BusinessObjectTypeListBean item) {
        // The cell text comes straight from the bean's name.
        return item.getName();
    }
}
