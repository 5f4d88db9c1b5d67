/* Stand-in for the Kuaishou ad SDK's KsAdSDK. There is no ad service: init succeeds, and every load
 * then answers "no ad". */
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();

    public static boolean init(Context context, SdkConfig config) {
        if (config.initCallback != null) {
            new Handler(Looper.getMainLooper()).post(config.initCallback::onSuccess);
        }
        return true;
    }

    public static void start() {
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
