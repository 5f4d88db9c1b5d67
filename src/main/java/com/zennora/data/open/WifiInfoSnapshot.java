/*
 * Captures the SSID, BSSID and a security code for the connected Wi-Fi network. Values come from
 * the saved configuration whose SSID matches the connection. The BSSID falls back to the live
 * connection when the saved one is null, empty or all zeros. Returns null when connection info
 * cannot be read or nothing was found.
 */
package com.zennora.data.open;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

public final class WifiInfoSnapshot {
    public String ssid;
    public String bssid;
    /**
     * 2 for WPA-PSK, 3 for WPA-EAP or 802.1X, 1 when the first WEP key is set, 0 otherwise or when
     * no saved network matched.
     */
    public int securityType;

    public static WifiInfoSnapshot snapshot(Context context) {
        WifiInfoSnapshot snapshot = new WifiInfoSnapshot();
        WifiManager wManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //判断是否连接到WiFi AP
        WifiInfo wifiInfo = null;
        try {
            // An exception here is logged and treated as no connection.
            wifiInfo = wManager.getConnectionInfo();
        } catch (Exception e) {
            SdkLog.logger.error(e);
        }

        if (wifiInfo == null) {
            return null;
        }

        // 获取当前无线路由器的名字、加密类型
        String ssid = "";
        String bssid = "";
        int encryption = 0;
        // The SSID only comes from a matching saved network; if none matches, it stays empty even
        // though wifiInfo holds one.
        if (wifiInfo.getSSID() != null) {
            WifiConfiguration config = findConfiguredNetwork(context, wifiInfo);
            if (config != null) {
                ssid = stripQuotes(config.SSID);
                bssid = config.BSSID;
                // Checked in this order, so a configuration allowing both PSK and EAP is reported
                // as 2.
                if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                    encryption = 2;
                } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                        || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                    encryption = 3;
                } else if (config.wepKeys[0] != null) {
                    encryption = 1;
                }
            }
        }


        // get bssid with another way if it's null
        if (bssid == null || bssid.length() == 0 || bssid.equals("00:00:00:00:00:00")) {
            // The live BSSID is used only while the Wi-Fi network reports connected.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                bssid = wifiInfo.getBSSID();
            }
        }

        snapshot.ssid = ssid;
        snapshot.bssid = bssid;
        snapshot.securityType = encryption;

        // Returns null only when both names are empty and the code is 0; a null BSSID from the
        // fallback counts as empty.
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(bssid) && encryption == 0) {
            return null;
        }

        return snapshot;
    }

    private static String stripQuotes(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return ssid;
        }

        // Removes one pair of surrounding double quotes, so a quoted Home becomes Home; a name
        // quoted on one side only comes back unchanged.
        if (ssid.length() > 1 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
            return ssid.substring(1, ssid.length() - 1);
        }

        return ssid;
    }

    private static WifiConfiguration findConfiguredNetwork(Context context, WifiInfo wifiInfo) {
        if (wifiInfo == null) {
            return null;
        }
        if (wifiInfo.getSSID() == null) {
            return null;
        }

        WifiConfiguration wifiConfig = null;

        try {
            String stripedSsid = stripQuotes(wifiInfo.getSSID());

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks != null) {
                for (WifiConfiguration wifi : configuredNetworks) {
                    // Compares unquoted names and takes the first saved network whose SSID
                    // matches.
                    if (stripedSsid.equals(stripQuotes(wifi.SSID))) {
                        wifiConfig = wifi;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            SdkLog.logger.error(e);
        }

        return wifiConfig;
    }
}
