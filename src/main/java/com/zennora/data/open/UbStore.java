package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The version code the app had when the SDK first ran on this device, so an upgrade can be told
 * from a fresh install.
 */
final class UbStore {
    private static volatile UbStore instance;
    private final SharedPreferences prefs;
    private final Context context;

    private UbStore(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("__wk_agent_sdk_33", Context.MODE_PRIVATE);
    }

    public static UbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (UbStore.class) {
                if (instance == null) {
                    instance = new UbStore(context);
                }
            }
        }
        return instance;
    }

    public final synchronized int getUb() {
        int ub = prefs.getInt("ub", -1);
        if (ub == -1) {
            ub = SystemInfo.getVersionCode(context);
            prefs.edit().putInt("ub", ub).apply();
        }
        return ub;
    }
}
