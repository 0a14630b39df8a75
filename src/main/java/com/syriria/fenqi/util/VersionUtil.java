/*
 * Looks up this app's own PackageInfo through the PackageManager and returns its versionName or
 * versionCode. Any lookup failure is printed and swallowed, which gives an empty name or -1.
 */
package com.syriria.fenqi.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 版本信息（AndroidManifest.xml 的 versionName / versionCode）
 */
public class VersionUtil {

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = packageInfo(context).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getSysVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = packageInfo(context).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static PackageInfo packageInfo(Context context) throws Exception {
        // Flags 0 asks for the basic package record only.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
