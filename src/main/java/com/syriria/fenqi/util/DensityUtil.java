/*
 * Screen size and dp-to-pixel helpers based on the context's display metrics.
 */
package com.syriria.fenqi.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results. For example, 10.5 dp at density 1.5
        // is 15.75, which becomes 16.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
