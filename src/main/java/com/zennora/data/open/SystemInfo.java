/*
 * Static readers of device and app facts. The Android id, operator and cell reads catch every
 * exception and return "" or -1 instead. The version and main-process checks forward unchanged to
 * WkUtils and SdkUtil.
 */
package com.zennora.data.open;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.zennora.openapi.common.utils.WkUtils;

/**
 * Device and app facts for the reports. A value that can't be read is "" (or -1, 0).
 */
final class SystemInfo {
    public static String getAndroidId(Context context) {
        try {
            // Settings can return null for ANDROID_ID; that becomes "".
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getNetOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator string is the MCC and MNC of the registered network together, which can
            // be empty when no network is registered.
            String op = tm == null ? null : tm.getNetworkOperator();
            return op == null ? "" : op;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Both cell getters read through here. A non-GSM location, a null one, or a thrown exception
     * gives null, which the callers turn into -1.
     */
    private static GsmCellLocation cellLocation(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Object loc = tm == null ? null : tm.getCellLocation();
            return loc instanceof GsmCellLocation ? (GsmCellLocation) loc : null;
        } catch (Throwable t) {
            return null;
        }
    }

    public static int getCellId(Context context) {
        GsmCellLocation loc = cellLocation(context);
        // getCid itself also returns -1 when the cell id is unknown, so callers can't tell that
        // case from a missing location.
        return loc == null ? -1 : loc.getCid();
    }

    public static int getLac(Context context) {
        GsmCellLocation loc = cellLocation(context);
        return loc == null ? -1 : loc.getLac();
    }

    /**
     * Longer side first, e.g. "1920*1080".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Ordered by size rather than orientation, so a portrait 1080 by 1920 screen also gives
        // "1920*1080".
        return Math.max(dm.widthPixels, dm.heightPixels) + "*" + Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getVersionCode(Context context) {
        return WkUtils.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return WkUtils.getVersionName(context);
    }

    public static boolean isMainProcess(Context context) {
        return SdkUtil.isMainProcess(context);
    }
}
