/*
 * Linear layout manager whose smoothScrollToPosition scrolls at an adjustable speed and centres
 * the target item, and whose vertical scrolling can be switched off. moveSpeedPerInch is shared
 * with the inner scrollers, and isStop is read by canScrollVertically.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    private Context mContext;
    /**
     * CenterSmoothScroller returns this as milliseconds per pixel, so larger values scroll more
     * slowly. The default is 25.
     */
    private float moveSpeedPerInch = 25f;
    private boolean isStop;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        mContext = context;
    }

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mContext = context;
    }


    public void setSpeedSlow(float speed) {
        // Divides 20 by the factor: speed 2 gives 10 and speed 0.5 gives 40, so larger arguments
        // give faster scrolling.
        moveSpeedPerInch = 20f / speed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView rv, RecyclerView.State state, int position) {
        CenterSmoothScroller scroller = new CenterSmoothScroller(rv.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        // While stopped, RecyclerView treats the list as not vertically scrollable, so both touch
        // scrolling and vertical scroll requests are blocked.
        if (isStop) {
            return false;
        } else {
            return super.canScrollVertically();
        }
    }

    public void stopScrollVertically(boolean stop) {
        isStop = stop;
    }

    public class CustomLinearSmoothScroller extends LinearSmoothScroller {
        private CustomLinearSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Divides by densityDpi: 25 at 160dpi gives about 0.156 ms per pixel.
            return moveSpeedPerInch / displayMetrics.densityDpi;//这里是设定MILLISECONDS_PER_INCH / px
        }
    }

    public class CenterSmoothScroller extends LinearSmoothScroller {


        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;  // 目标View的start与容器的start 对齐。
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Aligns centres rather than edges and ignores snapPreference. A view from 100 to 300
            // in a box from 0 to 1000 gives 500 - 200 = 300.
            int itemCenter = viewStart + ((viewEnd - viewStart) / 2);
            int recyclerViewCenter = boxStart + ((boxEnd - boxStart) / 2);
            return recyclerViewCenter - itemCenter;
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Not divided by screen density, unlike CustomLinearSmoothScroller, so the default
            // means 25 ms per pixel.
            return moveSpeedPerInch;
        }

        @Override
        @Nullable
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
        }

    }


}
