/*
 * Builds the rows of a help list, each showing one heading string from a fixed array and up to
 * three question titles. For each row, getView filters the shared question list by a type string
 * equal to the row's one-based position and copies the matching titles into the row's sub-labels.
 * Row views are reused through a holder stored as the view's tag, so the lookups by id happen once
 * per inflated view.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.bean.QuestionBean;
import com.syriria.fenqi.util.BaseString;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Row headings; their length sets how many rows the list has, independent of how many
     * questions exist.
     */
    private String[] txts;
    private ViewHolder viewHolder;
    /**
     * All questions, each tagged with a type string; getFenLei picks out the ones belonging to one
     * row.
     */
    private List<QuestionBean.DataBean> list;

    public HelpAdapter(Context mContext, String[] txts, List<QuestionBean.DataBean> list) {
        this.mContext = mContext;
        this.txts = txts;
        this.list = list;
    }


    @Override
    public int getCount() {
        return txts.length;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.help_item, null);
            viewHolder.tv_pro = (TextView) convertView.findViewById(R.id.tv_pro);
            viewHolder.tv_pro1 = (TextView) convertView.findViewById(R.id.tv_pro1);
            viewHolder.tv_pro2 = (TextView) convertView.findViewById(R.id.tv_pro2);
            viewHolder.tv_pro3 = (TextView) convertView.findViewById(R.id.tv_pro3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_pro.setText(txts[position]);

        // Positions start at zero while types start at one, so position 0 asks for type "1" and
        // position 2 for type "3".
        List<QuestionBean.DataBean> flist = getFenLei("" + (position + 1));
        // A null or empty result writes no titles. Only lists of exactly one, two or three
        // questions are written, filling that many labels in list order.
        if (!BaseString.isListEmpty(flist)) {
            if (flist.size() == 1) {
                viewHolder.tv_pro1.setText(flist.get(0).getTitle());
            }
            if (flist.size() == 2) {
                viewHolder.tv_pro1.setText(flist.get(0).getTitle());
                viewHolder.tv_pro2.setText(flist.get(1).getTitle());
            }
            if (flist.size() == 3) {
                viewHolder.tv_pro1.setText(flist.get(0).getTitle());
                viewHolder.tv_pro2.setText(flist.get(1).getTitle());
                viewHolder.tv_pro3.setText(flist.get(2).getTitle());
            }
        }
        return convertView;
    }


    /**
     * Returns the questions whose type equals the given string, in list order, or null instead of
     * an empty list when BaseString.isListEmpty reports the source list empty, so callers must
     * check before use.
     */
    private List<QuestionBean.DataBean> getFenLei(String type) {
        List<QuestionBean.DataBean> newlist = null;
        if (!BaseString.isListEmpty(list)) {
            newlist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (type.equals(list.get(i).getType())) {
                    newlist.add(list.get(i));
                }
            }
        }
        return newlist;
    }

    class ViewHolder {
        TextView tv_pro, tv_pro1, tv_pro2, tv_pro3;

    }
}
