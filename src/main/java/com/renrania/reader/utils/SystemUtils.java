/*
 * Tells whether the app is in the foreground by looking for a running process that has the
 * package's name and foreground importance.
 */
package com.renrania.reader.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * True when one of this app's processes is in the foreground.
     */
    public static boolean isRunningForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The name must equal the package exactly, so a foreground process named with a
                // ":suffix" does not count.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
