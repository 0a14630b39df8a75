/*
 * Caches child views per row in a SparseArray kept as the row's tag, so repeated binds of the same
 * row skip findViewById.
 */
package com.syriria.fenqi.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder：按id缓存item里的控件
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // Assumes the tag is used only by this cache; any other tag object fails the cast.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
