package com.renrania.reader.utils;

import android.app.Activity;

public class DisplayUtil {

    /**
     * Width of the activity's display in pixels.
     */
    public static int getLcdWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
