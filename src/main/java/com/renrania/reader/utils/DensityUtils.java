/*
 * Converts between dp and pixels using the system display density, so no Context is needed.
 */
package com.renrania.reader.utils;

import android.content.res.Resources;

/**
 * dp/px conversion with the system display density.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 7dp at density 1.5
        // is 10.5, which becomes 11.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * No rounding is done, so the result can be a fraction.
     */
    public static float px2dp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
