/*
 * Shows search results with ShopAdapter's row binding unchanged and adds no behaviour of its own.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;

import com.syriria.fenqi.bean.BusinessListBean;

import java.util.List;

/**
 * 搜索结果：与商家列表同一行样式
 */
public class SearchAdapter extends ShopAdapter {

    public SearchAdapter(Context context, List<BusinessListBean.DataBean.RecordsBean> list) {
        super(context, list);
    }
}
