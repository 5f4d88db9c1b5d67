/*
 * A full-size, vertically centred failure page built in code: a grey hint text with a "重新加载"
 * (reload) button below it. Clicking the button calls the registered onRelordListener, and does
 * nothing when no listener is set.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载失败页：提示文字和"重新加载"按钮，点击按钮回调 onRelord()
 */
public class FailedView extends LinearLayout {
    private onRelordListener listener;

    public FailedView(Context context) {
        this(context, null);
    }

    public FailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sizes are given in dp and converted with the screen density; for example, 80 dp is 240
        // px at density 3.
        float d = getResources().getDisplayMetrics().density;
        setPadding(0, (int) (80 * d), 0, (int) (80 * d));
        TextView hint = new TextView(context);
        hint.setText("网络不给力，加载失败了");
        hint.setTextColor(Color.parseColor("#999999"));
        hint.setTextSize(14);
        addView(hint);
        TextView button = new TextView(context);
        button.setText("重新加载");
        button.setTextColor(Color.parseColor("#333333"));
        button.setTextSize(14);
        button.setPadding((int) (24 * d), (int) (8 * d), (int) (24 * d), (int) (8 * d));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (16 * d);
        addView(button, lp);
        // The listener is looked up on each click, so setListener may be called any time after
        // construction.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRelord();
            }
        });
    }

    public void setListener(onRelordListener listener) {
        this.listener = listener;
    }

    public interface onRelordListener {
        void onRelord();
    }
}
