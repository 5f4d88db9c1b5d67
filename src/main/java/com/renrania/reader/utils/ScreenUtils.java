package com.renrania.reader.utils;

import android.content.Context;

/**
 * Screen sizes for a context. The full display size comes from lib_common's ScreenUtils.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the whole display, virtual keys included.
     */
    public static int getHasVirtualKey(Context context) {
        return com.zennora.lib_common.utils.ScreenUtils.getScreenHeight();
    }

    /**
     * Height of the navigation bar, 0 when the display has none.
     */
    public static int getNavigationBarHeightOrNull(Context context) {
        return Math.max(0, getHasVirtualKey(context) - getScreenHeight(context));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }
}
