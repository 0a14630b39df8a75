/*
 * Validates identity card numbers. A 15-digit number needs only a valid birth date; an 18-digit
 * one also needs a weighted check character.
 */
package com.syriria.fenqi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验（18位含校验码，15位旧号）
 */
public class IDCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isIDCard(String id) {
        if (id == null) {
            return false;
        }
        id = id.trim().toUpperCase(Locale.US);
        // A 15-digit number keeps a six-digit date at positions 6 to 11 without the century, so
        // "19" is put in front before the date check.
        if (id.matches("[1-9]\\d{14}")) {
            return isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("[1-9]\\d{16}[0-9X]") || !isDate(id.substring(6, 14))) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum mod 11 picks the
        // expected last character from CHECK_CODES. For example, a remainder of 2 expects X.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    // yyyyMMdd 是否为不晚于今天的有效日期
    private static boolean isDate(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(s);
            // Non-lenient parsing rejects impossible dates such as a 30th of February, and a date
            // after now is rejected.
            return !date.after(new Date()) && s.compareTo("1900") > 0;
        } catch (ParseException e) {
            return false;
        }
    }
}
