/*
 * Collects two device attributes, a network hardware address and the screen size, and keeps each
 * in a static field so later calls skip the lookup. getMacAddress asks NetworkInterface for the
 * address through getMacFromInterface and formats it as colon-separated two-digit hex.
 * getScreenResolution puts the larger pixel dimension first, so the string is the same in either
 * orientation. Failures come back as an empty string rather than an exception, and a failed lookup
 * is not cached.
 */
package com.zennora.open.udid;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.util.Locale;

public final class DeviceIdUtil {
    private static String cachedMacAddress = null;
    private static String cachedScreenResolution = null;

    /**
     * Returns the first line of the file, or null when the file cannot be opened or read, since
     * every exception ends in the outer catch.
     */
    private static String readFirstLine(final String filePath) {
        String line = null;
        try {
            Reader fileReader = new FileReader(filePath);
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(fileReader, 1024);
                line = bufferedReader.readLine();
            } catch (Throwable e) {
                try {
                    fileReader.close();
                } catch (Throwable ignored) {
                }

                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Throwable ignored) {
                    }
                }
                // Rethrowing hands control to the outer catch, which swallows it, so the method
                // returns null rather than propagating.
                throw e;
            }

            try {
                fileReader.close();
            } catch (Throwable ignored) {
            }
            bufferedReader.close();
        } catch (Throwable ignored) {
        }
        return line;
    }

    /**
     * 获得 wlan0（或 eth0）的 mac address，结果会被缓存。
     *
     * @return mac address，获取失败时为空字符串
     */
    public static String getMacAddress() {
        // A cached value that is null or only whitespace counts as absent, so the lookup runs
        // again on each call until a non-empty address is found.
        if (cachedMacAddress == null || TextUtils.isEmpty(cachedMacAddress.trim())) {
            String mac = getMacFromInterface();
            if (!TextUtils.isEmpty(mac)) {
                cachedMacAddress = mac;
                return mac;
            }

            // getMacFromInterface gives null when no interface or address exists and "" when it
            // throws; both end here without touching the cache.
            return "";
        } else {
            return cachedMacAddress;
        }
    }

    private static String getMacFromInterface() {
        try {
            // wlan0 is preferred; eth0 is consulted only when no interface named wlan0 exists.
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("eth0");
            }

            if (networkInterface == null) {
                return null;
            } else {
                byte[] bytes = networkInterface.getHardwareAddress();
                if (bytes == null) {
                    return null;
                } else {
                    // 18 fits a six-byte address in this format: 12 hex digits plus 5 colons is 17
                    // characters.
                    StringBuilder stringBuilder = new StringBuilder(18);

                    for (byte b : bytes) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(':');
                        }

                        // For a Byte argument %02x prints the unsigned value, so bytes {0x0A,
                        // (byte) 0xFF} become "0a:ff".
                        stringBuilder.append(String.format("%02x", b));
                    }

                    return stringBuilder.toString().toLowerCase(Locale.getDefault());
                }
            }
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressWarnings("unused")
    private static String getMacFromSysFiles() {
        try {
            // Paths are tried in order, and the first one whose first line is non-null is returned
            // as read, without trimming or reformatting.
            String[] sysMacAddressFiles = new String[]{"/sys/class/net/wlan0/address", "/sys/class/net/eth0/address", "/sys/devices/virtual/net/wlan0/address"};

            for (String loc : sysMacAddressFiles) {
                try {
                    String mac = readFirstLine(loc);
                    if (mac != null) {
                        return mac;
                    }
                } catch (Throwable ignored) {
                }
            }

            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getScreenResolution(Context context) {
        // Once set, the cached value is returned for every later call, even with a different
        // Context.
        if (!TextUtils.isEmpty(cachedScreenResolution)) {
            return cachedScreenResolution;
        } else {
            try {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // A 1080-wide, 2340-high portrait screen gives "2340*1080", the same string as in
                // landscape.
                if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                    cachedScreenResolution = Integer.toString(displayMetrics.widthPixels) + "*" + Integer.toString(displayMetrics.heightPixels);
                } else {
                    cachedScreenResolution = Integer.toString(displayMetrics.heightPixels) + "*" + Integer.toString(displayMetrics.widthPixels);
                }

                return cachedScreenResolution;
            } catch (Exception e) {
                // Any exception, such as from a null context, returns "" and leaves the cache
                // unset so the next call retries.
                return "";
            }
        }
    }
}
