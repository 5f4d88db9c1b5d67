/*
 * Small device-state checks. Each system-service call is wrapped so that a missing service or any
 * exception answers false instead of throwing. The network label comes straight from
 * NetworkHelper.
 */
package com.zennora.data.open;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

final class DeviceUtils2 {
    public static String getNetMode(Context context) {
        return NetworkHelper.getNetworkType(context);
    }

    /**
     * Whether the screen is on.
     */
    public static boolean hasDeviceState(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // isInteractive is true while the screen is on and the device can take input.
            return pm != null && pm.isInteractive();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Whether the screen is locked.
     */
    public static boolean hasExtraDeviceState(Context context) {
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // A keyguard that is shown but has no secure lock still counts as locked here.
            return km != null && km.isKeyguardLocked();
        } catch (Throwable t) {
            return false;
        }
    }
}
