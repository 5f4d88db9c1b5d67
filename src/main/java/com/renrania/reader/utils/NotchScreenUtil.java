package com.renrania.reader.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchScreenUtil {

    /**
     * 1 OPPO, 2 Huawei, 3 vivo, 4 Xiaomi, 0 any other maker.
     */
    public static int getDeviceBrand() {
        String maker = Build.MANUFACTURER;
        if ("oppo".equalsIgnoreCase(maker)) {
            return 1;
        }
        if (SystemUtil.isEmui()) {
            return 2;
        }
        if (SystemUtil.isVivo()) {
            return 3;
        }
        return SystemUtil.isMiui() ? 4 : 0;
    }

    /**
     * True when the activity's window reports a display cutout (Android 9 and later).
     */
    public static boolean isNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
