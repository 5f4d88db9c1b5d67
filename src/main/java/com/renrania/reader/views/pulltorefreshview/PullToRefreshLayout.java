/*
 * Joins pull-down refresh and bottom load-more into one OnPullListener on top of
 * SwipeRefreshLayout. Pull-down uses the built-in refresh listener. Load-more is wired only when
 * getPullableView is first called: it finds the first RecyclerView child and adds a scroll
 * listener to it.
 */
package com.renrania.reader.views.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 包住一个可滑动列表（PullableRecyclerView）的刷新布局：下拉回调 onRefresh，
 * 开启上拉时列表拖到底部回调 onLoadMore；结束刷新调用 refreshFinish
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    private OnPullListener onPullListener;
    /**
     * Read at each drag, so a change takes effect without wiring the list again.
     */
    private boolean pullUpEnable = true;
    private RecyclerView pullableView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> {
            if (onPullListener != null) {
                onPullListener.onRefresh(this);
            }
        });
    }

    public void setOnPullListener(OnPullListener listener) {
        onPullListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        // Enabled state covers only the swipe gesture; the load-more scroll listener does not
        // check it.
        setEnabled(enable);
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    /**
     * result 为 SUCCEED 或 FAIL，两种情况都收起刷新
     */
    public void refreshFinish(int result) {
        setRefreshing(false);
    }

    public View getPullableView() {
        // The search runs until a RecyclerView is found and cached; with none, it returns null and
        // searches again on the next call.
        if (pullableView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof RecyclerView) {
                    pullableView = (RecyclerView) getChildAt(i);
                    // The cache ensures the listener is added only once.
                    pullableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            // 上拉：在底部再次拖动列表时加载更多
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && pullUpEnable && onPullListener != null
                                    && !recyclerView.canScrollVertically(1)) {
                                // This fires at the start of each drag at the bottom, so
                                // onLoadMore must tolerate repeated calls.
                                onPullListener.onLoadMore(PullToRefreshLayout.this);
                            }
                        }
                    });
                    break;
                }
            }
        }
        return pullableView;
    }

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
