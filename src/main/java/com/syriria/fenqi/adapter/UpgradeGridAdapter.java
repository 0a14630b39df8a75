/*
 * Fills a grid of verification items, one cell per string in the upgrade string array, each cell a
 * label with an icon above it. A cell's icon comes from one of two parallel typed arrays indexed
 * by the same position: the coloured set when the matching flag in the AuthInfoBean equals 1, the
 * grey set otherwise. The switch ties each position to its flag through Constant values, so the
 * order of the string and icon arrays must match those constants.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseViewHolder;
import com.syriria.fenqi.bean.AuthInfoBean;
import com.syriria.fenqi.config.Constant;

public class UpgradeGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Cell labels; their length sets the cell count, and both icon arrays need at least as many
     * entries.
     */
    private String[] upgrade_strs;
    /**
     * Icons for items whose flag is 1, indexed by cell position.
     */
    private TypedArray upgrade;
    /**
     * Icons for every other flag value, in the same order as the coloured set.
     */
    private TypedArray upgrade_grey;
    /**
     * Must hold non-null data, since getView calls getData for every position that matches a case.
     */
    private AuthInfoBean bean;

    public UpgradeGridAdapter(Context mContext, AuthInfoBean bean) {
        this.mContext = mContext;
        this.bean = bean;
        upgrade_strs = mContext.getResources().getStringArray(R.array.upgrade);
        upgrade = mContext.getResources().obtainTypedArray(R.array.upgrade_icons);
        upgrade_grey = mContext.getResources().obtainTypedArray(R.array.upgrade_grey_icons);
    }


    @Override
    public int getCount() {
        return upgrade_strs.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as the item, since cells carry no separate data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the layout's own parameters apply
            // and the grid adds the view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
        }

        // Fetches the TextView with id tv_item inside this cell view.
        TextView tv_item = BaseViewHolder.get(convertView, R.id.tv_item);
        tv_item.setText(upgrade_strs[position]);

        // Case labels are Constant values compared with the position; a position matching none of
        // them gets its label but no icon set here.
        switch (position) {
            case Constant.MOBILE_FLAG://手机
                // Only the value 1 selects the coloured icon; 0 or any other number falls back to
                // the grey one.
                if (1 == bean.getData().getPhone()) {
                    // getResourceId returns the default 0 when the entry is not a resource, and a
                    // 0 passed to setCompoundDrawablesWithIntrinsicBounds means no drawable on
                    // that side.
                    int imgid = upgrade.getResourceId(position, 0);
                    // Arguments are left, top, right, bottom, so the icon sits above the label and
                    // the other three sides stay empty.
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                } else {
                    int imgid = upgrade_grey.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                }
                break;
            case Constant.TAOBAO_FLAG://淘宝
                if (1 == bean.getData().getTaobao()) {
                    int imgid = upgrade.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                } else {
                    int imgid = upgrade_grey.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                }
                break;
            case Constant.JD_FLAG://京东
                if (1 == bean.getData().getJd()) {
                    int imgid = upgrade.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                } else {
                    int imgid = upgrade_grey.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                }
                break;
            case Constant.DIDI_FLAG://滴滴
                if (1 == bean.getData().getDidiTaxi()) {
                    int imgid = upgrade.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                } else {
                    int imgid = upgrade_grey.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                }
                break;
            case Constant.EDUCATION_FLAG://学信
                if (1 == bean.getData().getEducation()) {
                    int imgid = upgrade.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                } else {
                    int imgid = upgrade_grey.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                }
                break;
            case Constant.SOCIAL_FLAG://社保
                if (1 == bean.getData().getSocialSecurity()) {
                    int imgid = upgrade.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                } else {
                    int imgid = upgrade_grey.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                }
                break;
            case Constant.FUND_FLAG://公积金
                if (1 == bean.getData().getHouseFund()) {
                    int imgid = upgrade.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                } else {
                    int imgid = upgrade_grey.getResourceId(position, 0);
                    tv_item.setCompoundDrawablesWithIntrinsicBounds(0, imgid, 0, 0);
                }
                break;
        }
        return convertView;
    }
}
