/*
 * A ViewPager page transformer that changes only the vertical scale. A page centred at position 0
 * keeps full height, and pages at or beyond ±1 shrink to MIN_SCALE; width is never changed.
 */
package com.renrania.reader.adapter.selection;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        // Pages farther than one slot away get MIN_SCALE, which matches the value at the ±1 edge.
        if (position < -1 || position > 1) {
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            // scale[0.75,1.0]
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            if (position < 0) {
                // For position in [-1, 0), height shrinks linearly: -0.5 gives 0.875 and -1 gives
                // 0.75.
                float scaleY = 1 + (1 - MIN_SCALE) * position;
                view.setScaleY(scaleY);
            } else {
                // Mirror of the left side: 0.5 gives 0.875 and 1 gives 0.75.
                float scaleY = 1 - (1 - MIN_SCALE) * position;
                view.setScaleY(scaleY);
            }
        }
    }
}
