/*
 * ScrollView that reports scroll changes, reaching the bottom, and scroll states. A touch move
 * sets TOUCH_SCROLL. Lifting or cancelling sets FLING and starts idleCheck, which samples scrollY
 * every 50ms until two readings match, then sets IDLE. setScrollState forwards only real changes,
 * so the listener sees each transition once.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 可监听滚动位置、滚动状态和到底的 ScrollView；状态值同 AbsListView.OnScrollListener
 */
public class ObservableScrollView extends ScrollView {
    /**
     * Single listener; while it is null, onScrollChanged skips every callback.
     */
    private OnScrollListener onScrollListener;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * The scrollY sampled by idleCheck, compared with the next sample taken 50ms later.
     */
    private int lastScrollY;
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // 惯性滑动停下后回到空闲状态
            if (getScrollY() == lastScrollY) {
                setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        onScrollListener.onScrollChanged(l, t, oldl, oldt);
        // Fires only on downward movement that brings the visible bottom (t plus the view height)
        // to the child's measured height. With a 2000px child and an 800px view, it fires once t
        // reaches 1200.
        if (getChildCount() > 0 && t > oldt && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            onScrollListener.onBottomArrived();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            // The position at release becomes the first sample for idleCheck.
            lastScrollY = getScrollY();
            // A plain tap also passes through here: its UP sets FLING, then IDLE about 50ms later
            // if nothing moved.
            postDelayed(idleCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    private void setScrollState(int state) {
        // Repeated states are skipped, so many MOVE events produce only one TOUCH_SCROLL callback.
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);

        void onBottomArrived();

        void onScrollStateChanged(ObservableScrollView view, int scrollState);
    }
}
