/*
 * Adds load-more to pull-to-refresh. A scroll listener on the attached RecyclerView calls the
 * OnLoadListener when the last item comes into view during a fling. isLoading blocks further calls
 * until the caller signals setLoadComplete.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RecyclerRefreshLayout extends SwipeRefreshLayout {
    private OnLoadListener mOnLoadListener;
    private RecyclerView mScrollView;
    private int mTouchSlop;
    private boolean isLoading = false;
    /**
     * -1 until the first scroll state change arrives, so no load can fire before that.
     */
    private int scrollState = -1;

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Needs a LinearLayoutManager. With 20 items, for example, the bottom is reached when the last
     * visible position is 19. Without a view or adapter it reports false.
     */
    private boolean isBottom() {
        if (mScrollView != null && mScrollView.getAdapter() != null) {
            return (((LinearLayoutManager) mScrollView.getLayoutManager())
                    .findLastVisibleItemPosition() == mScrollView
                    .getLayoutManager().getItemCount()-1);
        }
        return false;
    }

    public void setLoadComplete() {
        isLoading = false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                         int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    private boolean canLoad() {
        // Requires SETTLING, so a slow drag onto the last item does not load. Only a fling or
        // smooth scroll that reaches the last item does.
        return isBottom() && !isLoading && RecyclerView.SCROLL_STATE_SETTLING == scrollState;
    }

    private void loadData() {
        if (mOnLoadListener != null) {
            // The flag is set only when a listener exists and stays set until setLoadComplete. The
            // caller must call that after each load, or no further loads occur.
            isLoading = true;
            mOnLoadListener.onLoad();
        }
    }

    public void setScrollView(RecyclerView mScrollView) {
        this.mScrollView = mScrollView;
        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (canLoad()) {
                    loadData();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
