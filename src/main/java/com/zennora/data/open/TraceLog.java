package com.zennora.data.open;

import android.text.TextUtils;
import android.util.Log;

/**
 * Event trail, written only in debug mode. An empty tag uses the SDK's.
 */
public final class TraceLog {
    public static void log(String tag, String msg) {
        if (DebugController.debug) Log.d(TextUtils.isEmpty(tag) ? "WKData" : tag, msg);
    }
}
