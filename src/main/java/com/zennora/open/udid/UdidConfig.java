package com.zennora.open.udid;

/**
 * The udid module's settings from the host. checkProvider sends the reports to the test host.
 */
public final class UdidConfig {
    public static volatile boolean checkProvider;
    private static volatile WKUdidParams params;
    private static volatile String aesKey, aesIv;

    static void init(WKUdidParams params, String aesKey, String aesIv) {
        UdidConfig.params = params;
        UdidConfig.aesKey = aesKey;
        UdidConfig.aesIv = aesIv;
    }

    public static WKUdidParams getParams() {
        return params;
    }

    public static String getAesKey() {
        return aesKey;
    }

    public static String getAesIv() {
        return aesIv;
    }
}
