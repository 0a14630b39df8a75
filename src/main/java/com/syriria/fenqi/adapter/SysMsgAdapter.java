/*
 * Binds system notice records to msg_item rows, reusing recycled rows and BaseViewHolder's child
 * cache; setList replaces the whole list and redraws.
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
import com.syriria.fenqi.bean.SysMsgBean;

import java.util.List;

/**
 * 系统通知（与我的消息同一行样式，无未读红点）
 */
public class SysMsgAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and read directly by getCount and getView, so it must be non-null.
     */
    private List<SysMsgBean.DataBean.RecordsBean> list;

    public SysMsgAdapter(Context context, List<SysMsgBean.DataBean.RecordsBean> list) {
        mContext = context;
        this.list = list;
    }

    public void setList(List<SysMsgBean.DataBean.RecordsBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // Position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_item, parent, false);
        }
        TextView tv_title = BaseViewHolder.get(convertView, R.id.tv_title);
        TextView tv_content = BaseViewHolder.get(convertView, R.id.tv_content);
        TextView tv_time = BaseViewHolder.get(convertView, R.id.tv_time);

        // Title, content and creation time are set on every bind, so no text from a recycled row
        // survives; createTime is shown as the raw string.
        SysMsgBean.DataBean.RecordsBean bean = list.get(position);
        tv_title.setText(bean.getTitle());
        tv_content.setText(bean.getContent());
        tv_time.setText(bean.getCreateTime());
        return convertView;
    }
}
