/*
 * Restyles the parent tab bar so the selected title is bold at 19sp and every other title is plain
 * at 16sp. It then lets the parent apply colours, scrolling and the indicator redraw.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 首页顶部标签栏：选中的标题加粗放大
 */
public class MSlidingTabLayout extends SlidingTabLayout {

    public MSlidingTabLayout(Context context) {
        super(context);
    }

    public MSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateTabStyles() {
        for (int i = 0; i < getTabCount(); i++) {
            TextView title = getTitleView(i);
            boolean selected = i == getCurrentTab();
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 19 : 16);
            title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // Sizes are set before the super call, and the parent runs this method on every selection
        // change, so size and colour stay in step.
        super.updateTabStyles();
    }
}
