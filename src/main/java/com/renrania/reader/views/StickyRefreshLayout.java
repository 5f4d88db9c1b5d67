/*
 * Adds a load-more signal to the parent class's pull-to-refresh. setScrollView installs a scroll
 * listener on the grouped list, and that listener calls the OnLoadListener when scrolling comes to
 * rest with the last row visible.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 带吸顶分组列表的刷新布局：下拉刷新，列表滑到底部时回调 OnLoadListener
 */
public class StickyRefreshLayout extends SwipeRefreshLayout {
    /**
     * Read when scrolling stops, not when setScrollView runs, so it may be set before or after the
     * list is attached. Null disables the callback.
     */
    private OnLoadListener onLoadListener;

    public StickyRefreshLayout(Context context) {
        super(context);
    }

    public StickyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setScrollView(StickyListHeadersListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only on the change to idle, not while flinging, and is skipped while a
                // refresh runs. The count check matters for an empty list, where the last visible
                // position -1 would equal count - 1. The callback fires again each time the list
                // settles at its end.
                if (scrollState == SCROLL_STATE_IDLE && onLoadListener != null && !isRefreshing()
                        && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    onLoadListener.onLoad();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
