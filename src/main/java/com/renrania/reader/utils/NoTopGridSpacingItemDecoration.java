/*
 * Sets only left and right offsets for grid items, leaving top and bottom at zero, and gives
 * header positions no offsets.
 */
package com.renrania.reader.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NoTopGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public int headerCount;
    public boolean reverse;

    public NoTopGridSpacingItemDecoration(int spanCount, int spacing, boolean reverse) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.reverse = reverse;
    }

    public NoTopGridSpacingItemDecoration(int spanCount, int spacing, boolean reverse, int headerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.reverse = reverse;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Headers are skipped and later positions are renumbered from 0, so the column math starts
        // at the first grid item.
        if (headerCount != 0 && position < headerCount) {
            return;
        }
        position = position - headerCount;
        if (reverse) {
            // Reverse puts full spacing on the outer edges: with 3 spans and spacing 30, columns
            // 0, 1 and 2 get left/right of 30/10, 20/20 and 10/30.
            outRect.left = spacing - position % spanCount * spacing / spanCount;
            outRect.right = (position % spanCount + 1) * spacing / spanCount;
        } else {
            // Outer edges stay flush: with 3 spans and spacing 30, the columns get 0/20, 10/10 and
            // 20/0, so each inner gap totals 30.
            outRect.left = position % spanCount * spacing / spanCount;
            outRect.right = spacing - (position % spanCount + 1) * spacing / spanCount;
        }
    }

}
