/*
 * Hands out a rising number kept in shared preferences under "seq". Calls are synchronized, so two
 * callers in one process never receive the same number.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sequence number of full events: 1, 2, 3 ... kept across runs.
 */
final class EventFlagProvider {
    private static final EventFlagProvider instance = new EventFlagProvider();
    private SharedPreferences prefs;

    public static EventFlagProvider getInstance() {
        return instance;
    }

    public final synchronized int getFlag(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("__wk_agent_seq", Context.MODE_PRIVATE);
        }
        // On a fresh device the stored default 0 gives 1. apply writes to disk later, but the
        // in-memory preferences already hold the new value for the next call.
        int seq = prefs.getInt("seq", 0) + 1;
        prefs.edit().putInt("seq", seq).apply();
        return seq;
    }
}
