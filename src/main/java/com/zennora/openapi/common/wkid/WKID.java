/*
 * Keeps one id per process in a singleton, loaded on first use. The first get reads the "__wk_id"
 * preferences and writes a new id only when none is stored there, so the id stays the same across
 * launches.
 */
package com.zennora.openapi.common.wkid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The SDK's own device id: made once, 32 hex characters, and kept in the app's preferences.
 */
public final class WKID {
    private static final WKID instance = new WKID();
    private String id;

    public static WKID getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each make and store
     * a different id.
     */
    public synchronized String get(Context context) {
        if (id == null) {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("__wk_id", Context.MODE_PRIVATE);
            id = sp.getString("wkid", null);
            if (TextUtils.isEmpty(id)) {
                // A random UUID is 36 characters with four dashes; removing the dashes leaves the
                // 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("wkid", id).apply();
            }
        }
        return id;
    }
}
