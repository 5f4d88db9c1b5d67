/*
 * Pull-to-refresh wrapper for a staggered grid that also raises a load-more callback.
 * setScrollView attaches a scroll listener to the given list, which calls onLoad when a downward
 * scroll leaves the last adapter item visible.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * 瀑布流列表的刷新布局：下拉刷新，列表滑到底部时回调 OnLoadListener
 */
public class RecyclerStaggeredRefreshLayout extends SwipeRefreshLayout {
    private OnLoadListener onLoadListener;

    public RecyclerStaggeredRefreshLayout(Context context) {
        super(context);
    }

    public RecyclerStaggeredRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setScrollView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Ignores upward or zero scrolls, a missing listener or adapter, a refresh in
                // progress, and any layout manager that is not staggered.
                if (dy <= 0 || onLoadListener == null || isRefreshing() || view.getAdapter() == null
                        || !(view.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
                    return;
                }
                int last = -1;
                // Each span reports its own last visible position, and the largest is taken. For
                // example, spans at 18 and 19 with 20 items give last = 19, so onLoad fires.
                for (int position : ((StaggeredGridLayoutManager) view.getLayoutManager()).findLastVisibleItemPositions(null)) {
                    last = Math.max(last, position);
                }
                if (last >= view.getAdapter().getItemCount() - 1) {
                    // This runs on every qualifying scroll step while the end stays visible, so
                    // onLoad can fire several times before new items arrive.
                    onLoadListener.onLoad();
                }
            }
        });
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
