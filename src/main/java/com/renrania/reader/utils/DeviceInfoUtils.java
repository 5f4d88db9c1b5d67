/*
 * Reads facts about the device from Build, the locale, the runtime, the display, the activity
 * manager and sysfs, and returns each as a string or number. Each method stands alone and holds no
 * state.
 */
package com.renrania.reader.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfoUtils {

    public static String getCPU_ABI() {
        // The first entry is the ABI the device prefers. If the list is empty, "" is returned.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getLocalLangage() {
        // A language code such as "zh" or "en", with no region part.
        return Locale.getDefault().getLanguage();
    }

    public static int getNumberOfCPUCores() {
        // Counts the processors this process can use, which may be fewer than the cores the chip
        // has.
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getOS() {
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "width*height" in pixels.
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, "1080*1920". The width comes first for the current orientation, so the
        // numbers swap in landscape.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getTimeZone() {
        // An id such as "Asia/Shanghai".
        return TimeZone.getDefault().getID();
    }

    /**
     * Total memory in bytes.
     */
    public static String getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem counts bytes and is returned as decimal text.
        return String.valueOf(info.totalMem);
    }

    /**
     * Highest frequency of the first CPU in kHz, 0 when the system does not tell it.
     */
    public static long getcpUMaxFreqKHz() {
        // try-with-resources closes the reader on both the success and the failure path.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // An empty file makes readLine return null. Any exception, that one or a number that
            // won't parse, ends in the catch and gives 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
