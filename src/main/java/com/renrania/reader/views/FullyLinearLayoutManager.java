/*
 * A LinearLayoutManager that adds no behaviour of its own and keeps the defaults, including
 * RecyclerView's auto-measure.
 */
package com.renrania.reader.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 嵌在滚动视图中时按全部条目测量高度的 LinearLayoutManager（RecyclerView 的自动测量即可做到）
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
