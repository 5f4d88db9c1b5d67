package com.zennora.openapi.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.zennora.openapi.common.WKPermissionConfig;
import com.zennora.openapi.common.permission.PermissionUtils;

/**
 * IMEI, or "" where it may not or can not be read.
 */
public final class IMEIUtil {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String read(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Reads when the host allows it; a host that enforces IMEI skips the system check.
     */
    public static String getImei(Context context) {
        return PermissionUtils.checkReadPhoneStatePermissionGranted(context) ? read(context) : "";
    }

    /**
     * Reads only when the host allows it and the system granted the permission.
     */
    public static String getImeiGently(Context context) {
        return WKPermissionConfig.isAllowGrantIMEI()
                && PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE, false) ? read(context) : "";
    }
}
