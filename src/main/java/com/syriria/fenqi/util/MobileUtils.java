/*
 * Maps a mobile number to a carrier code by its prefix, using three prefix arrays from Constant.
 */
package com.syriria.fenqi.util;

import com.syriria.fenqi.config.Constant;

/**
 * 手机号所属运营商
 */
public class MobileUtils {

    /**
     * @return 1 移动，2 联通，3 电信，0 未知
     */
    public static int getTelCompany(String mobile) {
        if (mobile == null) {
            return 0;
        }
        String[][] arrays = {Constant.YD_ARRAY, Constant.LT_ARRAY, Constant.DX_ARRAY};
        for (int i = 0; i < arrays.length; i++) {
            for (String prefix : arrays[i]) {
                if (mobile.startsWith(prefix)) {
                    // Arrays are tried as YD_ARRAY, then LT_ARRAY, then DX_ARRAY, and the first
                    // matching prefix returns that array's index plus one.
                    return i + 1;
                }
            }
        }
        return 0;
    }
}
