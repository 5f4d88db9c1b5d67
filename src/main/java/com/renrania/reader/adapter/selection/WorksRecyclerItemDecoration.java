/*
 * Adds a left gap between grid columns: items in the first column of each row get no left offset,
 * and every other item gets offset pixels.
 */
package com.renrania.reader.adapter.selection;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//Recycler的分割线
public class WorksRecyclerItemDecoration extends RecyclerView.ItemDecoration {
    public int offset;
    public int spanCount;

    /**
     * 创建
     *
     * @param offset 宽度
     */
    public WorksRecyclerItemDecoration(int offset, int spanCount) {
        this.offset = offset;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        // With spanCount 3, positions 0, 3 and 6 get 0 and positions 1, 2, 4 and 5 get offset; a
        // spanCount of 0 would divide by zero.
        if (position % spanCount == 0) {
            outRect.left = 0;
        } else {
            outRect.left = offset;
        }
    }
}
