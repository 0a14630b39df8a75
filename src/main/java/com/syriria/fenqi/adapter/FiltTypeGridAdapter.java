/*
 * Plugs the industry items into FiltGridAdapter: each cell shows the item's name, and the base
 * class handles layout and selection highlighting.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;

import com.syriria.fenqi.bean.FiltBean;

import java.util.List;

/**
 * 筛选：行业
 */
public class FiltTypeGridAdapter extends FiltGridAdapter<FiltBean.DataBean.BusinessIndustryListBean> {

    public FiltTypeGridAdapter(Context context, List<FiltBean.DataBean.BusinessIndustryListBean> list) {
        super(context, list);
    }

    @Override
    protected String getName(FiltBean.DataBean.BusinessIndustryListBean item) {
        // The cell text comes straight from the bean's name.
        return item.getName();
    }
}
