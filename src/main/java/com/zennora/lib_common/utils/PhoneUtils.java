/*
 * Reads device identifiers from the secure settings, the telephony and Wi-Fi services and the
 * wlan0 network interface. A null value becomes "", and the IMEI, wlan0 MAC and Wi-Fi MAC getters
 * also turn any thrown error into "". isPhone reports whether the device has a phone radio.
 */
package com.zennora.lib_common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * Device identifiers. Each getter gives "" when the value cannot be read.
 */
public class PhoneUtils {

    public static String getAZId(Context context) {
        // The secure setting can be unset and come back null, which is turned into "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        try {
            // Without the phone-state permission this call throws a SecurityException, which the
            // catch below turns into "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * MAC address of the wlan0 interface, as "aa:bb:cc:dd:ee:ff".
     */
    public static String getMac(Context context) {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            // The interface may be absent, for example with no Wi-Fi hardware, or may give no
            // hardware address; both cases return "".
            byte[] bytes = ni == null ? null : ni.getHardwareAddress();
            if (bytes == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // A colon goes before every byte but the first, and masking with 0xff keeps each
                // byte to two hex digits: the bytes 0x0A and 0xFF give "0a:ff".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * MAC address the Wi-Fi service reports.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getWlanId(Context context) {
        try {
            String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or PHONE_TYPE_NONE, as on a Wi-Fi-only tablet, gives false.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
