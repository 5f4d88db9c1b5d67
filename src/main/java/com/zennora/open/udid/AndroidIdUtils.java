/*
 * Returns the Android ID from the configured UDID params, or null when none are set.
 */
package com.zennora.open.udid;

public final class AndroidIdUtils {
    public static String getAndroidId() {
        WKUdidParams udidParams = UdidConfig.getParams();
        return udidParams == null ? null : udidParams.getAndroidId();
    }
}
