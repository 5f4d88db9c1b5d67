/*
 * Supplies UUID strings: one per install kept in preferences, and fresh ones per call.
 */
package com.zennora.module_ad.utils;

import android.text.TextUtils;

import com.zennora.lib_common.utils.SPUtils;

import java.util.UUID;

public class AdUtil {

    public static String getClientUUID() {
        // Generated once and stored; later calls return the stored value until the preference is
        // cleared.
        String uuid = (String) SPUtils.get("ad_util", "client_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.put("ad_util", "client_uuid", uuid);
        }
        return uuid;
    }

    public static String randomUUID() {
        String uuid;
        try {
            uuid = UUID.randomUUID().toString();
        } catch (Throwable e) {
            // Used when UUID generation throws: the exception's hash code followed by the current
            // time in milliseconds.
            uuid = String.valueOf(e.hashCode()) + (System.currentTimeMillis() > 0 ? System.currentTimeMillis() : 0);
        }
        return uuid;
    }
}
