/*
 * Plugs the area items into FiltGridAdapter: each cell shows the item's name, and the base class
 * handles layout and selection highlighting.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;

import com.syriria.fenqi.bean.FiltBean;

import java.util.List;

/**
 * 筛选：区域
 */
public class FiltAreaGridAdapter extends FiltGridAdapter<FiltBean.DataBean.AddressListBean> {

    public FiltAreaGridAdapter(Context context, List<FiltBean.DataBean.AddressListBean> list) {
        super(context, list);
    }

    @Override
    protected String getName(FiltBean.DataBean.AddressListBean item) {
        // The cell text comes straight from the bean's name.
        return item.getName();
    }
}
