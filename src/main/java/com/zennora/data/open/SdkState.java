package com.zennora.data.open;

import android.content.Context;

/**
 * Report mode (0 release, 1 debug, 2 test), region and the app-side device id.
 */
final class SdkState {
    public static volatile int mode;
    public static volatile boolean overSea;
    public static volatile String appDeviceId;

    public static void setMode(int mode, Context context) {
        SdkState.mode = mode;
    }
}
