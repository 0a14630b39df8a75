/*
 * Returns the status bar height by calling a static method of ApplyFenqi_2_Activity.
 */
package com.syriria.fenqi.util;

import android.content.Context;

import com.syriria.fenqi.activity.ApplyFenqi_2_Activity;

/**
 * 屏幕相关
 */
public class ScreenUtil {

    // 状态栏高度 (ApplyFenqi_2_Activity 已有同一实现)
    public static int getStatusBarHeight(Context context) {
        return ApplyFenqi_2_Activity.getStatusBarHeight(context);
    }
}
