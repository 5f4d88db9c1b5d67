/*
 * A grid layout manager that never scrolls vertically, leaving all scrolling to an enclosing
 * scroll view.
 */
package com.renrania.reader.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 嵌在滚动视图中时按全部条目测量高度的网格布局，且自身不滚动，交给外层滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
