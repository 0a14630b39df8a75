/*
 * Saves chosen preference values into a private file named backUpConfig and later copies them back
 * into another SharedPreferences. backup takes a map of entries and one key and stores only the
 * matching entry, while restore copies every entry in the backup file into the preferences it is
 * given. Both reach the file through getSharedPreferences, which uses mSharedPreferences when it
 * is set and otherwise opens backUpConfig from the application context.
 */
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

    /**
     * Only the entry whose key equals key is written, and TextUtils.equals counts two nulls as
     * equal. Values of any other type, such as string sets, are skipped, and when no key matches
     * an empty edit is still committed.
     */
    public void backup(Map<String, ?> map, String key) {
        SharedPreferences.Editor ed = getSharedPreferences().edit();

        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String entryKey = entry.getKey();
            if (TextUtils.equals(key, entryKey)) {
                Object v = entry.getValue();
                // Each supported type goes through its own typed put, so a value stored as an
                // Integer reads back as an int rather than a String.
                if (v instanceof Boolean)
                    ed.putBoolean(entryKey, ((Boolean) v).booleanValue());
                else if (v instanceof Float)
                    ed.putFloat(entryKey, ((Float) v).floatValue());
                else if (v instanceof Integer)
                    ed.putInt(entryKey, ((Integer) v).intValue());
                else if (v instanceof Long)
                    ed.putLong(entryKey, ((Long) v).longValue());
                else if (v instanceof String)
                    ed.putString(entryKey, ((String) v));
            }
        }
        // commit writes synchronously and returns a success flag, which is ignored here.
        ed.commit();
    }

    public void restore(SharedPreferences config) {
        // Nothing in config is cleared first, so keys already there but absent from the backup are
        // kept, and shared keys take the backed-up values.
        Map<String, ?> map = getSharedPreferences().getAll();
        SharedPreferences.Editor editor = config.edit();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object v = entry.getValue();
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

    /**
     * A freshly opened file is not saved into mSharedPreferences, so each call repeats the lookup
     * while the field is null.
     */
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences == null ?
                FQApplication.getContext().getSharedPreferences("backUpConfig", Context.MODE_PRIVATE)
                : mSharedPreferences;
    }
}
