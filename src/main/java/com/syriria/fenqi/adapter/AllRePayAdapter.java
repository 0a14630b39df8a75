/*
 * Binds bill entries to all_repay_item rows. Each amount is formatted to two decimals with a 元
 * suffix, and each period count gets a 期 suffix. Entries whose overdue field is "2" show their
 * penalty and turn amount, penalty and date red; other entries clear the penalty text and restore
 * normal colors. Each entry's isShow flag toggles a separator line. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.bean.BillBean;

import java.text.DecimalFormat;
import java.util.List;

public class AllRePayAdapter extends BaseAdapter {

    private ViewHolder viewHolder;
    private Context mContext;
    private List<BillBean.DataBean> list;
    /**
     * The pattern "0.00" always prints two fraction digits and at least one integer digit: 5
     * becomes "5.00" and 0.5 becomes "0.50".
     */
    private DecimalFormat decimalFormat;// 使用DecimalFormat格式化输出

    public AllRePayAdapter(Context context, List<BillBean.DataBean> list) {
        mContext = context;
        this.list = list;

        // The field is still null whenever this constructor runs, so each adapter creates its own
        // formatter here.
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.00");
        }
    }

    public void setList(List<BillBean.DataBean> list) {
        this.list = list;
        // notifyDataSetChanged makes the ListView read the new size and rebind the visible rows.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows inflate and look up their views; recycled rows reuse the holder from their
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.all_repay_item, null);
            viewHolder.view_line = convertView.findViewById(R.id.view_line);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_penalty = (TextView) convertView.findViewById(R.id.tv_penalty);
            viewHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BillBean.DataBean bean = list.get(position);
        if (bean != null) {
            double money = bean.getMoney();
            // Example: money 1234.5 renders as "1234.50元". The pattern has no grouping, so no
            // thousands separator is added.
            viewHolder.tv_money.setText(decimalFormat.format(money) + "元");
            viewHolder.tv_period.setText(bean.getPeriods() + "期");
            viewHolder.tv_name.setText(bean.getName());
            viewHolder.tv_date.setText(bean.getDate());
            boolean isShow = bean.isShow();
            // Both branches set the line's visibility, so a recycled row never keeps the previous
            // entry's state.
            if (isShow) {
                viewHolder.view_line.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_line.setVisibility(View.GONE);
            }
            String overdue = bean.getOverdue();
            // Because the literal is compared first, a null overdue falls into the else branch
            // instead of throwing.
            if ("2".equals(overdue)) {
                viewHolder.tv_penalty.setText("(含违约金" + bean.getPenalty() + "元)");
                viewHolder.tv_money.setTextColor(mContext.getResources().getColor(R.color.red));
                viewHolder.tv_penalty.setTextColor(mContext.getResources().getColor(R.color.red));
                viewHolder.tv_date.setTextColor(mContext.getResources().getColor(R.color.red));
            } else {
                // Entries that do not match clear the penalty text, reset the amount to black and
                // set the date to black_thin.
                viewHolder.tv_penalty.setText("");
                viewHolder.tv_money.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.tv_date.setTextColor(mContext.getResources().getColor(R.color.black_thin));
            }
        }
        return convertView;
    }

    class ViewHolder {
        View view_line;
        TextView tv_name;
        TextView tv_money;
        TextView tv_penalty;
        TextView tv_period;
        TextView tv_date;
    }
}
