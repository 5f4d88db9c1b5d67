/*
 * Forwards the main-process check to SdkUtil.isMainProcess unchanged.
 */
package com.zennora.data.open;

import android.content.Context;

final class DeviceHelper {
    public static boolean isMainProcess(Context context) {
        return SdkUtil.isMainProcess(context);
    }
}
