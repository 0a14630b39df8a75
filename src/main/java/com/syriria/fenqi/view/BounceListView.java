/*
 * ListView that turns on overscroll at every edge, but only when it is built with attributes, as
 * it is when inflated from XML.
 */
package com.syriria.fenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表（可越界回弹的ListView，使用系统的越界效果）
 */
public class BounceListView extends ListView {

    public BounceListView(Context context) {
        super(context);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }
}
