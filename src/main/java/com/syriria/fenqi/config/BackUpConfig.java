package com.syriria.fenqi.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

public class BackUpConfig {

    public SharedPreferences mSharedPreferences;

    public static BackUpConfig newInstance() {
        return new BackUpConfig();
    }

    public void backup(Map<String, ?> map, String key) {
        SharedPreferences.Editor ed = getSharedPreferences().edit();

        for (Map.Entry<String, ?> entr : map.entrySet()) {
            String keys = entr.getKey();
            if (TextUtils.equals(key, keys)) {
                Object v = entr.getValue();
                if (v instanceof Boolean)
                    ed.putBoolean(keys, ((Boolean) v).booleanValue());
                else if (v instanceof Float)
                    ed.putFloat(keys, ((Float) v).floatValue());
                else if (v instanceof Integer)
                    ed.putInt(keys, ((Integer) v).intValue());
                else if (v instanceof Long)
                    ed.putLong(keys, ((Long) v).longValue());
                else if (v instanceof String)
                    ed.putString(keys, ((String) v));
            }
        }
        ed.commit();
    }

    public void restore(SharedPreferences config) {
        Map<String, ?> map = getSharedPreferences().getAll();
        SharedPreferences.Editor editor = config.edit();
        for (Map.Entry<String, ?> entr : map.entrySet()) {
            String key = entr.getKey();
            Object v = entr.getValue();
            if (v instanceof Boolean)
                editor.putBoolean(key, ((Boolean) v).booleanValue());
            else if (v instanceof Float)
                editor.putFloat(key, ((Float) v).floatValue());
            else if (v instanceof Integer)
                editor.putInt(key, ((Integer) v).intValue());
            else if (v instanceof Long)
                editor.putLong(key, ((Long) v).longValue());
            else if (v instanceof String)
                editor.putString(key, ((String) v));
        }
        editor.commit();

    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences == null ?
                FQApplication.getContext().getSharedPreferences("backUpConfig", Context.MODE_PRIVATE)
                : mSharedPreferences;
    }
}
