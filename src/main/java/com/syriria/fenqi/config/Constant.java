/*
 * Shared constants: three lists of phone-number prefixes, seven source names with int flags 0 to 6
 * in the same order, and string return codes and int request and result codes.
 */
package com.syriria.fenqi.config;

/**
 * 存放常量
 */
public class Constant {

    /**
     * Prefixes are held as strings, and most have three digits but DX_ARRAY also holds the
     * four-digit 1700, so a match on only the first three characters would not find it.
     */
    public static final String[] YD_ARRAY = {"134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159", "182", "183", "184", "187", "188"};
    public static final String[] LT_ARRAY = {"130", "131", "132", "155", "156", "185", "186", "145", "176"};
    public static final String[] DX_ARRAY = {"133", "153", "180", "181", "189", "1700", "177"};

    public static final String MOBILE = "mobile";
    public static final String TAOBAO = "taobao";
    public static final String JD = "jd";
    public static final String DIDI = "diditaxi";
    public static final String EDUCATION = "education";
    public static final String SOCIAL = "socialsecurity";
    public static final String FUND = "housefund";

    /**
     * Each flag follows the order of the names above, from MOBILE_FLAG at 0 to FUND_FLAG at 6.
     */
    public static final int MOBILE_FLAG = 0;
    public static final int TAOBAO_FLAG = 1;
    public static final int JD_FLAG = 2;
    public static final int DIDI_FLAG = 3;
    public static final int EDUCATION_FLAG = 4;
    public static final int SOCIAL_FLAG = 5;
    public static final int FUND_FLAG = 6;


    /**
     * These codes are Strings such as 0000 with leading zeros, so they must be compared with
     * equals rather than as numbers.
     */
    public static final String RET_CODE_SUCCESS = "0000";
    public static final String RET_CODE_PROCESS = "2008";
    public static final String RESULT_PAY_PROCESSING = "PROCESSING";

    /**
     * RQF_PAY, RQF_REPAY, SIGN_SUCCESS and QUERY_SUCCESS take the distinct values 1, 2, 3 and 4.
     */
    public static final int RQF_PAY = 1;
    public static final int RQF_REPAY = 2;

    public static final int QUERY_SUCCESS = 4;

    public static final int SIGN_SUCCESS = 3;
}
