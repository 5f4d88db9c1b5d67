package com.renrania.reader.utils;

import android.content.Context;

/**
 * Which screens have already shown their first-use guide, keyed by the screen's class name.
 */
public class MyPreferences {
    private static final String FILE = "guide_preferences";

    public static boolean activityIsGuided(Context context, String className) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(className, false);
    }

    public static void setIsGuided(Context context, String className) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(className, true).apply();
    }
}
