/*
 * Reads and writes values in one private SharedPreferences file named config. The typed accessor
 * is chosen by the runtime type of the value when writing, and of the default when reading. Writes
 * use commit, so they finish before the method returns.
 */
package com.syriria.fenqi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syriria.fenqi.config.SpConst;

/**
 * SharedPreferences存取
 */
public class SPUtil {

    private static final String FILE_NAME = "config";

    /** 退出登录时清除的用户信息 */
    private static final String[] LOGIN_INFO_KEYS = {SpConst.KEY_TOKEN, SpConst.KEY_LOGIN, SpConst.KEY_NICKNAME,
            SpConst.KEY_HEADICON, SpConst.KEY_MOBILE, SpConst.KEY_NAME, SpConst.KEY_ACTIVATE, SpConst.KEY_PAYPWD,
            SpConst.KEY_HUIDAO, SpConst.KEY_HASMONEY, SpConst.KEY_ALLMONEY, SpConst.KEY_BINDBANKROLLER};

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Any other type, Double included, is stored as its toString text.
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object getKey(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Reads must use a default of the same type that was written. A default of another type
        // falls through to getString, and the SharedPreferences getter throws ClassCastException
        // when the stored value has a different type.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * 清除登录信息（token、登录状态、用户资料）
     */
    public static void removeLoginInfoKey(Context context) {
        SharedPreferences.Editor editor = sp(context).edit();
        for (String key : LOGIN_INFO_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }
}
