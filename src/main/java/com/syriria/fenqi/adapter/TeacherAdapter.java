/*
 * Binds teacher records to teacher_item rows showing picture, name and introduction. Rows are
 * recycled and their child views cached through BaseViewHolder, and setList replaces the held list
 * and redraws.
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
import com.syriria.fenqi.base.BaseViewHolder;
import com.syriria.fenqi.bean.TeacherListBean;
import com.syriria.fenqi.config.Urls;
import com.syriria.fenqi.util.BaseString;

import java.util.List;

/**
 * 商家师资介绍
 */
public class TeacherAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; it must be non-null because getCount reads its size.
     */
    private List<TeacherListBean.DataBean.RecordsBean> list;

    public TeacherAdapter(Context context, List<TeacherListBean.DataBean.RecordsBean> list) {
        mContext = context;
        this.list = list;
    }

    public void setList(List<TeacherListBean.DataBean.RecordsBean> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.teacher_item, parent, false);
        }
        SimpleDraweeView sv_pic = BaseViewHolder.get(convertView, R.id.sv_pic);
        TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
        TextView tv_content = BaseViewHolder.get(convertView, R.id.tv_content);

        TeacherListBean.DataBean.RecordsBean bean = list.get(position);
        String pic = bean.getPic();
        // Pictures sit under a teacher/ path: a pic of "a.jpg" loads Urls.PicBaseUrl +
        // "teacher/a.jpg"; an empty pic sets a null URI so a recycled row loses its old picture.
        sv_pic.setImageURI(BaseString.isEmpty(pic) ? null : Uri.parse(Urls.PicBaseUrl + "teacher/" + pic));
        tv_name.setText(bean.getName());
        // The introduce field fills tv_content.
        tv_content.setText(bean.getIntroduce());
        return convertView;
    }
}
