/*
 * Click listener that forwards a click to onNoDoubleClick only when more than one second has
 * passed since the last forwarded click.
 */
package com.renrania.reader.utils;

import android.view.View;

import java.util.Calendar;

/**
 * 类描述：防重复点击 onClick
 */

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    public long lastClickTime = 0L;

    public abstract void onNoDoubleClick(View view);

    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The test is strictly greater, so a click exactly 1000 ms later is dropped; dropped
        // clicks leave lastClickTime unchanged.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(view);
        }
    }
}
