/*
 * Static helpers for string checks and masking: null and empty tests, an 11-digit mobile pattern,
 * and formatters for phone numbers, two-decimal amounts and card numbers.
 */
package com.syriria.fenqi.util;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 字符串工具
 */
public class BaseString {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(Object obj) {
        // Uses toString, so an object whose text is empty also counts as empty.
        return obj == null || obj.toString().length() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 是否为11位手机号
     */
    public static boolean isPhoneNO(String mobile) {
        // matches needs the whole string to fit: a 1, then a digit from 3 to 9, then nine more
        // digits. For example, 13800000000 passes and 12800000000 fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 隐藏手机号中间四位：138****0000
     */
    public static String getPhoneForGone(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * 保留两位小数
     */
    public static String getDecimalToTwo(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * 银行卡号只显示后四位：**** **** **** 1234
     */
    public static String getBankNumberFormat(String number) {
        if (number == null || number.length() <= 4) {
            return number;
        }
        return "**** **** **** " + number.substring(number.length() - 4);
    }
}
