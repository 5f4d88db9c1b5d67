// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), written from the app's
// callers: pull-to-refresh around a list, passing on the list calls the app makes on the wrapper,
// with an optional header pinned over the top of the list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
    private AbsListView.OnScrollListener onScrollListener;
    protected View pinnedHeader;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) onScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                placePinnedHeader();
                if (onScrollListener != null) onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    public int getFirstVisiblePosition() {
        return getRefreshableView().getFirstVisiblePosition();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Pins header over the top of the list; pinnedState decides how it shows. */
    void pinHeader(View header) {
        if (pinnedHeader != null) refreshableContainer.removeView(pinnedHeader);
        pinnedHeader = header;
        refreshableContainer.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        placePinnedHeader();
    }

    /** For the first visible row: 0 hides the header, 1 shows it, 2 lets the next row push it up. */
    int pinnedState(int firstVisible) {
        return 0;
    }

    private void placePinnedHeader() {
        if (pinnedHeader == null) return;
        T list = getRefreshableView();
        int state = list.getChildCount() == 0 ? 0 : pinnedState(list.getFirstVisiblePosition());
        pinnedHeader.setVisibility(state == 0 ? INVISIBLE : VISIBLE);
        pinnedHeader.setTranslationY(state == 2 ? Math.min(0, list.getChildAt(0).getBottom() - pinnedHeader.getHeight()) : 0);
    }
}
