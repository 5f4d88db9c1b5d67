/*
 * Pull-to-refresh layout whose gesture the page can switch off. While isFresh is false, the layout
 * reports that the child can still scroll up, so a pull never starts a refresh.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 只有在页面头部回到顶端（setIsFresh(true)）时才能下拉刷新
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private boolean isFresh = true;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsFresh(boolean isFresh) {
        this.isFresh = isFresh;
    }

    @Override
    public boolean canChildScrollUp() {
        // When isFresh is true, the normal child check decides. The default of true keeps the
        // standard behaviour until setIsFresh(false) is called.
        return !isFresh || super.canChildScrollUp();
    }
}
