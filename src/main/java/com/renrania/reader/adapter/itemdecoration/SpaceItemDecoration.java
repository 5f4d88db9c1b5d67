/*
 * Spaces RecyclerView items apart: RecyclerView calls getItemOffsets for each child during layout,
 * and this method sets one edge of the offset rectangle to the gap.
 */
package com.renrania.reader.adapter.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 条目间距：orientation 为 RecyclerView.VERTICAL 时加在每个条目下方，否则加在右侧
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap size in pixels, read again on every getItemOffsets call.
     */
    public int space;
    public int orientation;

    public SpaceItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than VERTICAL, such as HORIZONTAL, puts the gap on the right edge
        // instead.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.bottom = space;
        } else {
            outRect.right = space;
        }
    }
}
