/*
 * Reads the system brightness settings, but sets brightness only on one activity's window and
 * leaves the system value unchanged. setDefaultBrightness removes the window's override.
 */
package com.renrania.reader.utils.novel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The system brightness, and the brightness of the reading window (0..255).
 */
public class BrightnessUtils {

    public static boolean isAutoBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static int getScreenBrightness(Context context) {
        // 125 is only the fallback when the setting cannot be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static void setBrightness(Context context, int brightness) {
        // Clamps to 1..255 and scales to the 0..1 range a window expects. For example, 128 gives
        // about 0.502, and 0 is raised to 1, about 0.004.
        setWindowBrightness(context, Math.max(1, Math.min(255, brightness)) / 255f);
    }

    /**
     * Lets the window follow the system brightness again.
     */
    public static void setDefaultBrightness(Context context) {
        setWindowBrightness(context, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private static void setWindowBrightness(Context context, float value) {
        // Unwraps context wrappers until it reaches an Activity. A context with no Activity
        // underneath is ignored without error.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.screenBrightness = value;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
