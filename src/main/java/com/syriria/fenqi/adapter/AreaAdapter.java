/*
 * Backs the area-selection list: each row shows one city's area name in the dialog_list_item
 * layout. The list is fixed at construction, since there is no setList. Rows are reused through
 * convertView, and the position doubles as the item id.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseViewHolder;
import com.syriria.fenqi.bean.AreaBean;

import java.util.List;

/**
 * 社保/公积金认证的地区选择弹窗
 */
public class AreaAdapter extends BaseAdapter {

    private Context mContext;
    private List<AreaBean.DataBean.CityBean> list;

    public AreaAdapter(Context context, List<AreaBean.DataBean.CityBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when none is offered for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_item, parent, false);
        }
        TextView tv_item_name = BaseViewHolder.get(convertView, R.id.tv_item_name);
        // Only the area name is shown; whoever handles clicks maps the position back to a CityBean
        // through getItem.
        tv_item_name.setText(list.get(position).getAreaName());
        return convertView;
    }
}
