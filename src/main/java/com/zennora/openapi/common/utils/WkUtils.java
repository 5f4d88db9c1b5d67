/*
 * Looks up the host app's own package info and reads its version code and name from it, falling
 * back to 0 and "" when the lookup throws or the name is missing.
 */
package com.zennora.openapi.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class WkUtils {
    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for no extra package data; the package queried is always the passed
            // context's own.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable t) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = packageInfo(context);
        return pi == null ? 0 : pi.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = packageInfo(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }
}
