/*
 * Turns the active network from ConnectivityManager into a fixed label for reports. Any exception
 * falls back to "none".
 */
package com.zennora.data.open;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * "wifi", "mobile", "other" or "none". Without a readable network state it is "none".
 */
final class NetworkHelper {
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected also counts as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Any other transport, such as ethernet or bluetooth, gives "other".
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
        } catch (Throwable t) {
            return "none";
        }
    }
}
