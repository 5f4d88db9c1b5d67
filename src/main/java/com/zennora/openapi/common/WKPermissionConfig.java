package com.zennora.openapi.common;

/**
 * What the host allows the SDKs to read. IMEI is off until the host allows it.
 */
public final class WKPermissionConfig {
    private static volatile boolean allowGrantIMEI;
    private static volatile boolean allowGrantLocation = true;
    private static volatile boolean allowGrantWifiState = true;

    public static void allowGrantIMEI(boolean allow) {
        allowGrantIMEI = allow;
    }

    public static boolean isAllowGrantIMEI() {
        return allowGrantIMEI;
    }

    public static boolean isAllowGrantLocation() {
        return allowGrantLocation;
    }

    public static boolean isallowGrantWifiState() {
        return allowGrantWifiState;
    }
}
