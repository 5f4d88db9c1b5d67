// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from the app's callers:
// dp to pixel conversion.
package com.bigkoo.pickerview.lib;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
