/*
 * Identifies the device's ROM family by reading system properties with the getprop command and
 * keeps the name and version in static fields. The first check probes properties in a fixed order
 * and the first non-empty one decides; later calls only compare against the cached name. When none
 * match, Build.DISPLAY is searched for ROM_FLYME, and failing that the upper-cased manufacturer
 * becomes the name with version "unknown".
 */
package com.zennora.openapi.common.permission;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtil {

    /**
     * Null until the first check and never reset afterward.
     */
    private static String romName; //rom 类型
    /**
     * Set alongside romName; holds the value of the property that decided the family,
     * Build.DISPLAY, or "unknown".
     */
    private static String romVersion;

    public static final String ROM_XIAOLAJIAO = "LA";
    public static final String ROM_GIONEE = "GIONEE";
    public static final String ROM_QIKU = "QIKU";
    public static final String ROM_LENOVO = "LENOVO";
    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_SAMSUNG = "SAMSUNG";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_EMUI = "EMUI";

    /**
     * 获取rom 名字
     */
    public static String getName() {
        if (romName == null) {
            // "" matches no name, so the call is made only to fill both fields.
            check("");
        }
        return romName;
    }

    /**
     * 获取操作系统版本
     */
    public static String getVersion() {
        if (romVersion == null) {
            check("");
        }
        return romVersion;
    }

    public static boolean isEmui() {
        return check(ROM_EMUI);
    }

    public static boolean isMiui() {
        return check(ROM_MIUI);
    }

    public static boolean isOppo() {
        return check(ROM_OPPO);
    }

    public static boolean isFlyme() {
        return check(ROM_FLYME);
    }

    public static boolean isVivo() {
        return check(ROM_VIVO);
    }

    public static boolean isQiku() {
        // "360" can match through the fallback, where romName is the upper-cased manufacturer
        // string.
        return check(ROM_QIKU) || check("360");
    }

    public static boolean isSmartisan() {
        return check(ROM_SMARTISAN);
    }

    public static boolean isXiaoLajiao() {
        return check(ROM_XIAOLAJIAO);
    }

    public static boolean isGionee() {
        return check(ROM_GIONEE);
    }

    public static boolean check(String rom) {
        if (romName != null) {
            return romName.equals(rom);
        }

        // Each test assigns romVersion first, so the winning branch leaves its property value
        // there; a device exposing two of these properties reports the earlier one.
        if (!TextUtils.isEmpty(romVersion = getProp("ro.miui.ui.version.name"))) {
            romName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.build.version.emui"))) {
            romName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.build.version.opporom"))) {
            romName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.vivo.os.version"))) {
            romName = ROM_VIVO;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.smartisan.version"))) {
            romName = ROM_SMARTISAN;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.gn.sv.version"))) {
            romName = ROM_GIONEE;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.fota.version"))) {
            romName = ROM_XIAOLAJIAO;
        } else {
            romVersion = Build.DISPLAY;
            // toUpperCase uses the default locale.
            if (romVersion.toUpperCase().contains(ROM_FLYME)) {
                romName = ROM_FLYME;
            } else {
                romVersion = "unknown";
                // A manufacturer of "samsung" gives "SAMSUNG", equal to ROM_SAMSUNG, so that
                // family is only ever matched here.
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.equals(rom);
    }

	/**
	 * 获取属性
	 */
    public static String getProp(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Each call starts a separate process, so the first check may start up to seven of
            // them.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line is read; a property that is not set comes back null or empty,
            // which check treats as absent.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            // Only IOException returns null here; other exceptions propagate to the caller.
            Log.e("RomUtil", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                // The getprop process is destroyed whether or not reading succeeded.
                p.destroy();
            }
        }
        return line;
    }
}
