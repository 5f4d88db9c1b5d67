/*
 * Gives every child a left gap of 3dp, converted to pixels, except children at layout positions 0,
 * 3, 6… which get none.
 */
package com.renrania.reader.adapter.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.utils.DensityUtils;

public class SimilarItemDecoration extends RecyclerView.ItemDecoration {

    @Override public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {
        // The divisor 3 is fixed here rather than taken from the layout manager.
        if (parent.getChildLayoutPosition(view)% 3 == 0) {
            outRect.left = 0;
        } else {
            outRect.left = DensityUtils.dp2px(3f);
        }
    }
}
