/*
 * Full-width footer caption in small light-grey text, centred with 16dp vertical padding. Its text
 * falls back to DEFAULT_TITLE whenever none is given.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表底部"没有更多了"，setTitle(null) 恢复默认文字
 */
public class NoMoreDateView extends LinearLayout {
    private static final String DEFAULT_TITLE = "—— 没有更多了 ——";
    private final TextView title;

    public NoMoreDateView(Context context) {
        this(context, null);
    }

    public NoMoreDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int p = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, p, 0, p);
        title = new TextView(context);
        title.setTextColor(Color.parseColor("#bbbbbb"));
        title.setTextSize(12);
        addView(title);
        // The initial text goes through setTitle so the null-to-default rule lives in one place.
        setTitle(null);
    }

    public void setTitle(String text) {
        // Null and "" both fall back to DEFAULT_TITLE, so setTitle("") restores the default rather
        // than showing a blank line.
        title.setText(TextUtils.isEmpty(text) ? DEFAULT_TITLE : text);
    }
}
