package com.zennora.data.open;

import android.content.Context;
import android.os.Looper;

/**
 * Loads the event config once per process: the defaults, then the stored table.
 */
final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private boolean initialized;

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * The store's reload handler needs a looper, so a call from a thread without one leaves the
     * config for a later call.
     */
    public final synchronized void init(Context context) {
        if (initialized || AppState.instance == null || Looper.myLooper() == null) {
            return;
        }
        EventConfigStore.getInstance(context);
        initialized = true;
    }
}
