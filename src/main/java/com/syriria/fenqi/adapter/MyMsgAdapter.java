/*
 * Supplies the rows of the message list. A message with status 1 shows a dot and a bold title; any
 * other status hides the dot and uses the normal style. Each row also shows the title, content and
 * creation time. setList replaces the list and refreshes the view, and rows are reused through
 * convertView.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseViewHolder;
import com.syriria.fenqi.bean.MsgBean;

import java.util.List;

/**
 * 我的消息：未读（status==1）显示红点、标题加粗
 */
public class MyMsgAdapter extends BaseAdapter {

    private Context mContext;
    private List<MsgBean.DataBean.RecordsBean> list;

    public MyMsgAdapter(Context context, List<MsgBean.DataBean.RecordsBean> list) {
        mContext = context;
        this.list = list;
    }

    public void setList(List<MsgBean.DataBean.RecordsBean> list) {
        // Replaces the whole list, so a change in read status shows only after a list with the new
        // statuses is passed in.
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
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_item, parent, false);
        }
        View view_dot = BaseViewHolder.get(convertView, R.id.view_dot);
        TextView tv_title = BaseViewHolder.get(convertView, R.id.tv_title);
        TextView tv_content = BaseViewHolder.get(convertView, R.id.tv_content);
        TextView tv_time = BaseViewHolder.get(convertView, R.id.tv_time);

        MsgBean.DataBean.RecordsBean bean = list.get(position);
        // Only exactly 1 counts as unread; for example, status 2 gives no dot and a normal title.
        boolean unread = bean.getStatus() == 1;
        // Both branches set the dot's visibility and the title style, so a recycled row never
        // keeps the previous message's unread look.
        view_dot.setVisibility(unread ? View.VISIBLE : View.GONE);
        // A null typeface with a style applies that style to the default font family.
        tv_title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        tv_title.setText(bean.getTitle());
        tv_content.setText(bean.getContent());
        tv_time.setText(bean.getCreateTime());
        return convertView;
    }
}
