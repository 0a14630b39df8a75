/*
 * Base grid adapter for the filter drawer. Subclasses supply only the text of each item through
 * getName. The adapter holds a single selected position, and getView compares it with each cell to
 * paint it highlighted or plain. Both setList and setSelectItem call notifyDataSetChanged, so the
 * grid redraws after either one.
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

import java.util.List;

/**
 * 商家筛选抽屉里的网格（行业、年龄段、区域共用）：选中项橙底白字，其余灰框
 */
public abstract class FiltGridAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> list;
    /**
     * Starts at -1, which matches no position, so nothing is highlighted. The selection is an
     * index, so after setList the same index is highlighted in the new list.
     */
    private int selectItem = -1;

    public FiltGridAdapter(Context context, List<T> list) {
        mContext = context;
        this.list = list;
    }

    /** 格子里显示的文字 */
    protected abstract String getName(T item);

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** -1 = 不选 */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a cell only when none is offered for reuse.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
        }
        TextView tv_item = BaseViewHolder.get(convertView, R.id.tv_item);
        tv_item.setText(getName(list.get(position)));
        // For example, with selectItem 2 only the third cell is orange with white text.
        boolean selected = position == selectItem;
        // The background and text colour are set on every call, so a recycled cell loses any
        // earlier highlight.
        tv_item.setBackgroundResource(selected ? R.color.orange : R.drawable.grey_border);
        tv_item.setTextColor(mContext.getResources().getColor(selected ? R.color.white : R.color.black));
        return convertView;
    }
}
