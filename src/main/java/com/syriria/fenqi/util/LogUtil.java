/*
 * Thin wrapper that writes a message to the Android log at info level.
 */
package com.syriria.fenqi.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
