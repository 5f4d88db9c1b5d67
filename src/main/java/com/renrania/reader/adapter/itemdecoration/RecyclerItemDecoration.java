/*
 * Sets the left gap of each child in a grid-style RecyclerView according to its column, so the
 * first column sits flush and the other columns are set apart by spacing pixels. Which children
 * count and where column zero starts depends on whether the attached adapter is a CollectorAdapter
 * or a CollectorFooterAdapter; any other adapter gets no offsets here.
 */
package com.renrania.reader.adapter.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.adapter.CollectorAdapter;
import com.renrania.reader.adapter.CollectorFooterAdapter;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int spanCount;

    public RecyclerItemDecoration(int spacing ,int spanCount){
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getAdapter() instanceof CollectorAdapter) {
            CollectorAdapter adapter = (CollectorAdapter) parent.getAdapter();
            int headerCount = adapter.getHeaderLayoutCount();
            //只对类型为1的条目计算左间距
            if (adapter.getItemViewType(parent.getChildLayoutPosition(view)) == 1) {
                // The first type-1 item is assumed to sit right after the headers plus one more
                // row, so that row's position is subtracted. Example: headerCount 1, spanCount 3:
                // position 2 gives 0, flush; position 3 gives 1, spaced.
                if ((parent.getChildLayoutPosition(view) - (headerCount+1))% spanCount == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = spacing;
                }
            }
        } else if (parent.getAdapter() instanceof CollectorFooterAdapter) {
            // No headers are subtracted here, so positions 0, spanCount, 2*spanCount… get no left
            // gap.
            if (parent.getChildLayoutPosition(view)% spanCount == 0) {
                outRect.left = 0;
            } else {
                outRect.left = spacing;
            }
        }
    }
}
