/*
 * Converts dp to pixels with the context's display density, without rounding; for example, 10dp at
 * density 2.75 gives 27.5.
 */
package com.renrania.reader.utils;

import android.content.Context;

public class ConvertUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
