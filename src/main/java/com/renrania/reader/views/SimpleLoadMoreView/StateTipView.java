/*
 * Shared base for the header and footer views. It is a centred horizontal row at least 50dp tall,
 * holding an 18dp progress spinner and a grey tip 8dp to its right. Subclasses change what it
 * shows only through show.
 */
package com.renrania.reader.views.SimpleLoadMoreView;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 刷新头和加载更多底部共用的样式：一个小菊花加一行提示文字
 */
abstract class StateTipView extends LinearLayout {
    private final ProgressBar progress;
    private final TextView tip;

    StateTipView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        float d = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (50 * d));
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams((int) (18 * d), (int) (18 * d)));
        tip = new TextView(context);
        tip.setTextSize(13);
        tip.setTextColor(0xff999999);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (8 * d);
        addView(tip, lp);
    }

    void show(boolean busy, String text) {
        // GONE rather than INVISIBLE, so when busy is false the spinner takes no space and the
        // tip, with its 8dp margin, sits almost centred on its own.
        progress.setVisibility(busy ? VISIBLE : GONE);
        tip.setText(text);
    }
}
