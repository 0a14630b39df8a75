/*
 * Renders one row per repayment instalment of an order, showing its period number, amount due plus
 * any overdue fee, due date and status. getView fills the text first, then applies styling in
 * three passes whose order matters. Selection picks the orange or the black-and-grey look, an
 * overdue day count above zero forces the orange look, and any status other than 1 finally forces
 * the grey look. A later pass wins, so a selected instalment with status 2 is drawn grey. Row
 * views are reused through a holder kept in each view's tag.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.bean.OrderDetailBean;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private Context mContext;
    private ViewHolder viewHolder;
    /**
     * Instalments in display order; getCount and getView read this list directly, so it must be
     * non-null.
     */
    private List<OrderDetailBean.DataBean.OrdersFenqisBean> list;
    /**
     * Always two decimal places, so 100 is shown as "100.00" and 2.5 as "2.50".
     */
    private DecimalFormat decimalFormat;

    public OrderDetailAdapter(Context mContext, List<OrderDetailBean.DataBean.OrdersFenqisBean> list) {
        this.mContext = mContext;
        this.list = list;
        // The field has no initial value, so this check is true on every construction and each
        // adapter creates its own formatter.
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.00");
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.orderdetail_item, null);
            viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            viewHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_overdueMoney = (TextView) convertView.findViewById(R.id.tv_overdueMoney);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Null entries skip all of the binding below.
        OrderDetailBean.DataBean.OrdersFenqisBean bean = list.get(position);
        if (bean != null) {

            //期数
            viewHolder.tv_period.setText(bean.getPeriods() + "期");
            //待还金额 + 逾期费
            double money = bean.getMoney();
            double overdueMoney = bean.getOverdueMoney();
            // The shown amount is the sum, e.g. money 100.5 and overdue fee 2.25 give "102.75元".
            double total = money + overdueMoney;
            viewHolder.tv_money.setText(decimalFormat.format(total) + "元");

            //逾期费
            if (overdueMoney > 0) {
                String overdueformat = mContext.getString(R.string.overdue_hint);
                // The overdue_hint resource is used as a format string with the formatted fee as
                // its argument, e.g. a fee of 3 is passed in as "3.00".
                final String str_overdueMoney = String.format(overdueformat, decimalFormat.format(overdueMoney));
                viewHolder.tv_overdueMoney.setText(str_overdueMoney);
            } else {
                // Cleared explicitly because a reused row may still carry the fee text of an
                // earlier instalment.
                viewHolder.tv_overdueMoney.setText("");
            }
            //时间
            viewHolder.tv_date.setText(bean.getReturnMoneyDate());
            //状态  1待还款 2已经清 -2已关闭 -3已撤销
            int status = bean.getStatus();
            if (status == 1) {
                viewHolder.tv_status.setText(R.string.repaying);
            } else if (status == 2) {
                viewHolder.tv_status.setText(R.string.finished);
            } else if (status == -2) {
                viewHolder.tv_status.setText(R.string.canceled);
            } else if (status == -3) {
                viewHolder.tv_status.setText(R.string.refunded);
            }

            boolean isSelect = bean.isSelect();
            if (isSelect) {
                viewHolder.ll_item.setBackgroundResource(R.color.bg_orange);
                viewHolder.iv_check.setImageResource(R.mipmap.ic_checked);
                viewHolder.tv_period.setTextColor(mContext.getResources().getColor(R.color.orange));
                viewHolder.tv_money.setTextColor(mContext.getResources().getColor(R.color.orange));
                viewHolder.tv_date.setTextColor(mContext.getResources().getColor(R.color.orange));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.orange));
            } else {
                viewHolder.ll_item.setBackgroundResource(R.color.white);
                // Picks the image named "num_" plus the zero-based position, e.g. "num_0" for the
                // first row, looked up by name at run time; getIdentifier returns 0 when no mipmap
                // has that name.
                int drawableId = mContext.getResources().getIdentifier("num_" + position, "mipmap", mContext.getPackageName());
                viewHolder.iv_check.setImageResource(drawableId);
                viewHolder.tv_period.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.tv_money.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.tv_date.setTextColor(mContext.getResources().getColor(R.color.grey));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.grey));
            }

            int overdueDay = bean.getOverdueDay();//逾期天
            // Overrides the selection styling, so an overdue instalment gets the orange look even
            // when not selected, unless the status check below greys it.
            if (overdueDay > 0) {
                viewHolder.ll_item.setBackgroundResource(R.color.bg_orange);
                viewHolder.iv_check.setImageResource(R.mipmap.ic_checked);
                viewHolder.tv_period.setTextColor(mContext.getResources().getColor(R.color.orange));
                viewHolder.tv_money.setTextColor(mContext.getResources().getColor(R.color.orange));
                viewHolder.tv_date.setTextColor(mContext.getResources().getColor(R.color.orange));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.orange));
            }

            //还款状态
            if (status != 1) {
                viewHolder.ll_item.setBackgroundResource(R.color.white);
                viewHolder.iv_check.setImageResource(R.mipmap.ic_uncheck);
                // Same name-based lookup with the "grey_" prefix, e.g. "grey_2" for the third row;
                // this image replaces the one set on the line before.
                int drawableId = mContext.getResources().getIdentifier("grey_" + position, "mipmap", mContext.getPackageName());
                viewHolder.iv_check.setImageResource(drawableId);
                viewHolder.tv_period.setTextColor(mContext.getResources().getColor(R.color.grey));
                viewHolder.tv_money.setTextColor(mContext.getResources().getColor(R.color.grey));
                viewHolder.tv_date.setTextColor(mContext.getResources().getColor(R.color.grey));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.grey));
            }
        }

        return convertView;
    }

    /**
     * Holds a row's child views so a reused view needs no new search by id.
     */
    class ViewHolder {
        ImageView iv_check;
        TextView tv_period, tv_money, tv_overdueMoney, tv_date, tv_status;
        LinearLayout ll_item;
    }
}
