/*
 * Vertically centred full-size page that shows one grey 14sp hint line, with 80dp padding above
 * and below.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 暂无数据页，提示文字由 setTitle 设置
 */
public class NoDateView extends LinearLayout {
    private final TextView title;

    public NoDateView(Context context) {
        this(context, null);
    }

    public NoDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This is 80dp in pixels, for example 160px at density 2.0, applied to top and bottom.
        int p = (int) (80 * getResources().getDisplayMetrics().density);
        setPadding(0, p, 0, p);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText("暂无数据");
        title.setTextColor(Color.parseColor("#999999"));
        title.setTextSize(14);
        addView(title);
    }

    /**
     * Only the text changes. A null or empty value is shown as it is, with no fallback to the
     * default text.
     */
    public void setTitle(String text) {
        title.setText(text);
    }
}
