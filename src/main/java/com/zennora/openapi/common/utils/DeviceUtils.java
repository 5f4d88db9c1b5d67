package com.zennora.openapi.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zennora.openapi.common.permission.PermissionUtils;

public final class DeviceUtils {
    /**
     * The Wi-Fi MAC address, or "" when the Wi-Fi state may not be read (force skips that check)
     * or none is known.
     */
    @SuppressLint("HardwareIds")
    public static String getMac(Context context, boolean force) {
        if (!force && !PermissionUtils.checkWifiStatePermissionGranted(context)) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable t) {
            return "";
        }
    }
}
