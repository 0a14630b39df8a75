/*
 * Formats a count of seconds as zero-padded hours:minutes:seconds. For example, 3725 gives
 * 01:02:05, and zero or a negative count gives 00:00:00.
 */
package com.syriria.fenqi.util;

import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtils {

    /**
     * 秒数转为 时:分:秒
     */
    public static String secToTime(int seconds) {
        if (seconds <= 0) {
            return "00:00:00";
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
