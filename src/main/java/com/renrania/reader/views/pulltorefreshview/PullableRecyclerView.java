/*
 * Asks a listener for the next page when a downward scroll shows the last item. The last visible
 * position comes from a linear or staggered layout manager; with other managers it is -1.
 */
package com.renrania.reader.views.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.renrania.reader.views.StickyNavLayout;
import com.renrania.reader.views.loadingmore.OnListLoadNextPageListener;

/**
 * PullToRefreshLayout 里的列表：向下滑到最后一条时回调 OnListLoadNextPageListener
 */
public class PullableRecyclerView extends RecyclerView {
    private OnListLoadNextPageListener nextPageListener;

    public PullableRecyclerView(Context context) {
        this(context, null);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNextPageListener(OnListLoadNextPageListener listener) {
        nextPageListener = listener;
    }

    /**
     * The list sits in the sticky layout, which collapses its top through nested scrolling, so
     * nothing more is needed here.
     */
    public void setStickyNavLayout(StickyNavLayout stickyNavLayout) {
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy > 0 ignores upward scrolls, but each downward step at the end fires again; with 20
        // items, a last visible position of 19 meets 19.
        if (dy > 0 && nextPageListener != null && getAdapter() != null && lastVisiblePosition() >= getAdapter().getItemCount() - 1) {
            nextPageListener.onLoadNextPage(this);
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        int last = -1;
        if (manager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, so the largest is taken; spans
            // at 17 and 19 give 19. Passing null lets the manager make the array.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        return last;
    }
}
