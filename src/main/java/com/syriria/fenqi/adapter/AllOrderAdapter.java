/*
 * Binds order records to ListView rows, one allorder_item layout per row. Each row shows an image,
 * name, amount, period progress, date and a status label whose text and color depend on the status
 * code. Rows are recycled through a ViewHolder stored as the view's tag, so each bind has to set
 * every view state it changes. setList swaps in a new list and redraws.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syriria.fenqi.R;
import com.syriria.fenqi.bean.OrderBean;
import com.syriria.fenqi.util.BaseString;

import java.util.List;

public class AllOrderAdapter extends BaseAdapter {

    private ViewHolder viewHolder;
    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied; getCount reads its size on every layout
     * pass.
     */
    private List<OrderBean.DataBean.RecordsBean> list;

    public AllOrderAdapter(Context context, List<OrderBean.DataBean.RecordsBean> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so the ListView asks for the count again
     * and rebinds the visible rows.
     */
    public void setList(List<OrderBean.DataBean.RecordsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // A row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and has its views looked up; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.allorder_item, null);
            viewHolder.sv_pic = (SimpleDraweeView) convertView.findViewById(R.id.sv_pic);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_dh = (TextView) convertView.findViewById(R.id.tv_dh);
            viewHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderBean.DataBean.RecordsBean bean = list.get(position);
        // For a null record the row is not bound, so it keeps whatever it showed before.
        if (bean != null) {
            String pic = bean.getPic();
            // A non-empty pic name is appended to the fixed image base path; with an empty name
            // the image is left as it was.
            if (!BaseString.isEmpty(pic)) {
                viewHolder.sv_pic.setImageURI(Uri.parse("https://img.app.example:8082/business/background/" + pic));
            }
            viewHolder.tv_name.setText(bean.getName());
            // Concatenating with "" turns the money value into its string form.
            viewHolder.tv_money.setText(bean.getMoney() + "");
            // Example: periods 3 and allPeriods 12 display as "[3/12]".
            viewHolder.tv_period.setText("[" + bean.getPeriods() + "/" + bean.getAllPeriods() + "]");
            viewHolder.tv_date.setText(bean.getDate());

            //1 还款中   2 已完成   -2 取消   -3 退款
            int status = bean.getStatus();
            if (status == 1) {
                // Only status 1 shows tv_dh. The other branches hide it, so a recycled row never
                // keeps it visible.
                viewHolder.tv_dh.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setText(R.string.repaying);
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.orange));
            } else if (status == 2) {
                viewHolder.tv_dh.setVisibility(View.GONE);
                viewHolder.tv_status.setText(R.string.finished);
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.grey));
            } else if (status == -2) {
                viewHolder.tv_dh.setVisibility(View.GONE);
                viewHolder.tv_status.setText(R.string.canceled);
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.grey));
            } else if (status == -3) {
                viewHolder.tv_dh.setVisibility(View.GONE);
                viewHolder.tv_status.setText(R.string.refunded);
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.grey));
            } else {
                viewHolder.tv_dh.setVisibility(View.GONE);
                viewHolder.tv_status.setText(R.string.refunded);
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.grey));
            }
        }
        return convertView;
    }

    /**
     * Caches one row's view lookups and is attached to the row as its tag.
     */
    class ViewHolder {
        SimpleDraweeView sv_pic;
        TextView tv_name;
        TextView tv_money;
        TextView tv_period;
        TextView tv_date;
        TextView tv_dh;
        TextView tv_status;
    }
}
