/*
 * A ListView that measures its height to fit every row, for use inside a scrolling parent.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

//重画ListView
public class ReCanvasListView extends ListView {
    public ReCanvasListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReCanvasListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReCanvasListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits.
        // AT_MOST with 536870911 lets the list report the full height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
