/*
 * Converts dp to whole pixels by handing the work to SizeUtils.dp2px.
 */
package com.renrania.reader.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return SizeUtils.dp2px(context, dp);
    }
}
