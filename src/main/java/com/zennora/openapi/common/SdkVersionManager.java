/*
 * Builds a JSON object string that maps SDK names to version strings, found by loading each
 * configured class by reflection and calling its static getVersion. setSdkNameMap has to come
 * before the first successful getAllVersion, because a non-null result is cached and later map
 * changes are then ignored.
 */
package com.zennora.openapi.common;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SdkVersionManager {

    /**
     * Keys are fully qualified class names; values are the names used as JSON keys.
     */
    private Map<String, String> sdkNameMap;

    private String cachedAllVersion;

    public String getAllVersion() {
        // Only a non-null result is cached; a missing map or failed build leaves it null, so later
        // calls rebuild.
        if (null != cachedAllVersion) {
            return cachedAllVersion;
        }
        cachedAllVersion = buildVersionJson();
        return cachedAllVersion;
    }

    private String buildVersionJson() {
        if (null == sdkNameMap) {
            return null;
        }

        try {
            Set<Map.Entry<String, String>> keys = sdkNameMap.entrySet();
            JSONObject allVersion = new JSONObject();
            for (Map.Entry<String, String> sdkKey : keys) {
                String className = sdkKey.getKey();
                String sdkName = sdkKey.getValue();
                String version = querySdkVersion(className);
                // A class that cannot be loaded is left out; a loaded class whose getVersion is
                // missing, throws or returns null appears as "0", so {"a.B" -> "foo"} with no
                // getVersion on a.B gives {"foo":"0"}.
                if (null != sdkName && null != version) {
                    allVersion.putOpt(sdkName, version);
                }
            }
            return allVersion.toString();
        } catch (Throwable ignored) {}
        return null;
    }

    private static String querySdkVersion(String className) {
        Class<?> sdkClass;
        try {
            sdkClass = Class.forName(className);
        } catch (Throwable ignore) {
            return null;
        }

        try {
            // getDeclaredMethod sees only methods declared on this class itself, not inherited
            // ones, and throws when none match, which the catch turns into "0".
            Method versionMethod = sdkClass.getDeclaredMethod("getVersion");
            if (null == versionMethod) {
                return "0";
            }

            versionMethod.setAccessible(true);
            // The null receiver means getVersion must be static; an instance method or a
            // non-String return throws and yields "0".
            String sdkVersion = (String) versionMethod.invoke(null);
            if (null == sdkVersion) {
                return "0";
            }
            return sdkVersion;
        } catch (Throwable e1) {
            return "0";
        }
    }

    public void setSdkNameMap(Map<String, String> layerMap) {
        sdkNameMap = layerMap;
    }
}
