/*
 * Binds course records to course_item rows: name, an integer price after a yuan sign, optional
 * period and time text, and an introduction rendered from HTML. Rows reuse a ViewHolder kept in
 * the view tag, and setList replaces the records and refreshes the list.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.bean.CourseListBean;
import com.syriria.fenqi.util.BaseString;

import java.util.List;

public class CourseAdapter extends BaseAdapter {

    private ViewHolder viewHolder;
    private Context mContext;
    private List<CourseListBean.DataBean.RecordsBean> list;

    public CourseAdapter(Context context, List<CourseListBean.DataBean.RecordsBean> list) {
        mContext = context;
        this.list = list;
    }

    public void setList(List<CourseListBean.DataBean.RecordsBean> list) {
        this.list = list;
        // notifyDataSetChanged makes the ListView requery its size and rebind the visible rows.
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_item, null);
            viewHolder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
            viewHolder.tv_courseMoney = (TextView) convertView.findViewById(R.id.tv_courseMoney);
            viewHolder.tv_coursePeriod = (TextView) convertView.findViewById(R.id.tv_coursePeriod);
            viewHolder.tv_courseTime = (TextView) convertView.findViewById(R.id.tv_courseTime);
            viewHolder.tv_courseIntro = (TextView) convertView.findViewById(R.id.tv_courseIntro);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CourseListBean.DataBean.RecordsBean bean = list.get(position);
        viewHolder.tv_courseName.setText(bean.getCourseName());
        int price = bean.getCoursePrice();
        // Example: price 2999 shows as "￥2999"; the price is an int, so no decimals appear.
        viewHolder.tv_courseMoney.setText("￥" + price);
        // coursePeriod is typed Object and is shown through a cast to String only after the
        // null-or-empty check passes.
        Object period = bean.getCoursePeriod();
        if (!BaseString.isNullOrEmpty(period)) {
            viewHolder.tv_coursePeriod.setText((String) period);
        }
        String courseTime = bean.getCourseTime();
        // When a check fails the view is left untouched, so a recycled row keeps its earlier
        // period, time or intro text.
        if (!BaseString.isNullOrEmpty(courseTime)) {
            viewHolder.tv_courseTime.setText(courseTime);
        }
        String intro = bean.getCourseIntroduce();
        if (!BaseString.isEmpty(intro)) {
            // Html.fromHtml turns the markup into styled text, so tags in the introduction are
            // rendered instead of shown literally.
            viewHolder.tv_courseIntro.setText(Html.fromHtml(intro));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_courseName;
        TextView tv_courseMoney;
        TextView tv_coursePeriod;
        TextView tv_courseTime;
        TextView tv_courseIntro;
    }
}
