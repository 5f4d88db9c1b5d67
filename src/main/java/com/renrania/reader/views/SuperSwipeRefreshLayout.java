/*
 * Combines the library's pull-to-refresh with a push-to-load-more trigger. On the first layout it
 * finds the first RecyclerView child and watches its scrolling. When a downward scroll reaches the
 * end, it marks itself loading and calls the load-more listener. canLoadMore, loadingMore and the
 * refreshing state together gate that call, and callers end a load with setLoadMore(false).
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新加上拉加载：下拉回调 OnPullRefreshListener，内部列表滑到底部时回调 OnPushLoadMoreListener，
 * 加载结束后调用 setLoadMore(false)
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnPushLoadMoreListener loadMoreListener;
    /**
     * Caller switch: false stops load-more callbacks entirely, for example once there is no more
     * data.
     */
    private boolean canLoadMore = true;
    /**
     * Set before each callback and cleared only by setLoadMore(false), so reaching the bottom
     * gives one callback until the caller reports the load finished.
     */
    private boolean loadingMore;
    private RecyclerView target;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        // Adapts this class's listener to the library's refresh listener; passing null clears it.
        setOnRefreshListener(listener == null ? null : listener::onRefresh);
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        // Disabling the layout is what turns off the pull-down gesture.
        setEnabled(canRefresh);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * true 表示正在加载更多，false 结束加载
     */
    public void setLoadMore(boolean loadMore) {
        loadingMore = loadMore;
    }

    /**
     * The list stays in place while the refresh circle is pulled down over it.
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search and listener registration happen once: after a RecyclerView is found, later
        // layouts return here, so no second listener is added. Only direct children are searched,
        // and the search repeats on each layout until one appears.
        if (target != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                target = (RecyclerView) getChildAt(i);
                target.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // dy > 0 means the content moved up, and canScrollVertically(1) being
                        // false means the list is at its bottom. Loading is skipped during a pull
                        // refresh so the two never start together.
                        if (dy > 0 && !recyclerView.canScrollVertically(1) && canLoadMore && !loadingMore
                                && !isRefreshing() && loadMoreListener != null) {
                            loadingMore = true;
                            loadMoreListener.onLoadMore();
                        }
                    }
                });
                break;
            }
        }
    }

    public interface OnPullRefreshListener {
        void onRefresh();
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();
    }
}
