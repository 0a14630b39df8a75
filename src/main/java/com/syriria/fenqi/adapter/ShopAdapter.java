/*
 * Turns a list of business records into shop_item rows for an AdapterView. The list is held by
 * reference and replaced whole through setList, which triggers a redraw. getView reuses recycled
 * rows and finds their child views through BaseViewHolder's per-row cache.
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
import com.syriria.fenqi.bean.BusinessListBean;
import com.syriria.fenqi.config.Urls;
import com.syriria.fenqi.util.BaseString;

import java.util.List;

/**
 * 商家列表（推荐、附近；搜索结果见 SearchAdapter）
 */
public class ShopAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and read directly by getCount and getView, so it must be non-null, and
     * outside edits appear only after a redraw.
     */
    private List<BusinessListBean.DataBean.RecordsBean> list;

    public ShopAdapter(Context context, List<BusinessListBean.DataBean.RecordsBean> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so the attached view rebinds every visible
     * row.
     */
    public void setList(List<BusinessListBean.DataBean.RecordsBean> list) {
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
        // The id is just the position, so it does not follow a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a recycled row keeps its cached children
        // in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_item, parent, false);
        }
        SimpleDraweeView sv_logo = BaseViewHolder.get(convertView, R.id.sv_logo);
        TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
        TextView tv_famous = BaseViewHolder.get(convertView, R.id.tv_famous);
        TextView tv_tag = BaseViewHolder.get(convertView, R.id.tv_tag);
        TextView tv_area = BaseViewHolder.get(convertView, R.id.tv_area);
        TextView tv_address = BaseViewHolder.get(convertView, R.id.tv_address);
        TextView tv_distance = BaseViewHolder.get(convertView, R.id.tv_distance);

        // Every field below is set on each bind, so no value from a recycled row's earlier record
        // survives.
        BusinessListBean.DataBean.RecordsBean bean = list.get(position);
        String logo = bean.getLogo();
        // An empty logo sets a null URI, which clears any image left by a recycled row; otherwise
        // the logo name is appended to Urls.LogoUrl.
        sv_logo.setImageURI(BaseString.isEmpty(logo) ? null : Uri.parse(Urls.LogoUrl + logo));
        tv_name.setText(bean.getName());
        // Any famous value other than 0 shows the badge.
        tv_famous.setVisibility(bean.getFamous() == 0 ? View.GONE : View.VISIBLE);
        tv_tag.setText(bean.getTag());
        tv_area.setText(bean.getArea());
        tv_address.setText(bean.getAddress());
        double distance = bean.getDistance();
        // A distance of exactly 0 shows nothing; otherwise Java's default double text gets a km
        // suffix, so 2.5 shows as "2.5km".
        tv_distance.setText(distance == 0 ? "" : distance + "km");
        return convertView;
    }
}
