/*
 * Key names for SharedPreferences entries covering the login token, profile fields, the activation
 * and payment-password state, and the counters and times used for password locking.
 */
package com.syriria.fenqi.config;

/**
 * sharedpreferences保存数据的key
 */
public class SpConst {

    public static final String KEY_TOKEN = "token";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_HEADICON = "headicon";
    /**
     * Holds the same value, mobile, as Constant.MOBILE, but the two are separate constants.
     */
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_ACTIVATE = "activate";
    public static final String KEY_NAME = "name";
    public static final String KEY_PAYPWD = "paypwd";
    public static final String KEY_HUIDAO = "huidao";
    public static final String KEY_HASMONEY = "hasmoney";
    public static final String KEY_ALLMONEY = "allmoney";
    public static final String KEY_ISFIRSTUSE = "firstuse";
    /**
     * Counter and time keys come in two groups, one for the login password and one for the pay
     * password; the types of the values stored under them are not fixed here.
     */
    public static final String KEY_PWDCOUNT = "pwdcount";
    public static final String KEY_ENDTIME = "endtime";
    public static final String KEY_LOCKTIME = "locktime";
    public static final String KEY_PAYPWDERRORCOUNT = "paypwderrorcount";
    public static final String KEY_PAYPWDENDTIME = "paypwdendtime";
    /**
     * Unlike the other lowercase values this key is camel case, matching the bindingsBankroller
     * field name in UserInfoBean's DataBean.
     */
    public static final String KEY_BINDBANKROLLER = "bindingsBankroller";
}
