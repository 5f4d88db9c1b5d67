// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), written from the app's
// callers: wraps a scrolling view; pulling it past its top (start) or bottom (end), as the Mode
// allows, shows an indicator and, once released far enough, calls the OnRefreshListener until
// onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

        boolean start() {
            return this != PULL_UP_TO_REFRESH;
        }

        boolean end() {
            return this != PULL_DOWN_TO_REFRESH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The indicator above (start) or below (end) the view. */
    static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        final ProgressBar progress;
        final TextView label;
        CharSequence pull, release, refreshing;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            setGravity(Gravity.CENTER);
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            progress = new ProgressBar(context);
            addView(progress, new LayoutParams(size, size));
            label = new TextView(context);
            addView(label);
            this.pull = pull;
            this.release = release;
            this.refreshing = refreshing;
            show(pull, false);
        }

        void show(CharSequence text, boolean busy) {
            label.setText(text);
            progress.setVisibility(busy ? VISIBLE : GONE);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            pull = pullLabel;
            show(pull, false);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            refreshing = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            release = releaseLabel;
        }
    }

    private static final int NONE = 0, START = 1, END = 2;
    private final T refreshableView;
    protected final FrameLayout refreshableContainer;
    private final LoadingLayout header, footer;
    private final int indicatorHeight, touchSlop;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener<T> onRefreshListener;
    private int dragging = NONE, shownEnd = NONE;
    private boolean refreshing;
    private float startY;
    private ValueAnimator animator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * Only LinearLayout and createRefreshableView see attrs: no ptr attributes (such as ptrMode)
     * are read, so the mode stays PULL_DOWN_TO_REFRESH until setMode is called and the labels keep
     * the fixed texts below, whereas the library's constructor reads those attributes from attrs.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        footer = new LoadingLayout(context, "上拉加载更多", "松开加载", "正在加载...");
        refreshableView = createRefreshableView(context, attrs);
        refreshableContainer = new FrameLayout(context);
        refreshableContainer.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams headerLp = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
        headerLp.topMargin = -indicatorHeight;
        addView(header, headerLp);
        addView(refreshableContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LayoutParams footerLp = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
        footerLp.bottomMargin = -indicatorHeight;
        addView(footer, footerLp);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** The labels of the start indicator, the end indicator, or both. */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) header.setPullLabel(pullLabel);
                if (includeEnd) footer.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) header.setRefreshingLabel(refreshingLabel);
                if (includeEnd) footer.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) header.setReleaseLabel(releaseLabel);
                if (includeEnd) footer.setReleaseLabel(releaseLabel);
            }
        };
    }

    /** Whether the refresh in progress came from a pull at the start. */
    public final boolean isHeaderShown() {
        return shownEnd == START;
    }

    /** Whether the refresh in progress came from a pull at the end. */
    public final boolean isFooterShown() {
        return shownEnd == END;
    }

    /**
     * This stub resets the labels and scrolls back even when no refresh is in progress, whereas
     * the library's onRefreshComplete acts only while it is refreshing.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        shownEnd = NONE;
        header.show(header.pull, false);
        footer.show(footer.pull, false);
        scrollSmoothlyTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) break;
                float dy = ev.getY() - startY;
                if (dy > touchSlop && mode.start() && !refreshableView.canScrollVertically(-1)) dragging = START;
                else if (dy < -touchSlop && mode.end() && !refreshableView.canScrollVertically(1)) dragging = END;
                if (dragging != NONE) startY = ev.getY();
                break;
        }
        return dragging != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == NONE && !onInterceptTouchEvent(ev)) return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        LoadingLayout layout = dragging == START ? header : footer;
        int sign = dragging == START ? -1 : 1;
        int offset = (int) Math.max(0, Math.min(sign * -(ev.getY() - startY) / 2, indicatorHeight * 2));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, sign * offset);
                layout.show(offset >= indicatorHeight ? layout.release : layout.pull, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(getScrollY()) >= indicatorHeight) {
                    refreshing = true;
                    shownEnd = dragging;
                    layout.show(layout.refreshing, true);
                    scrollSmoothlyTo(sign * indicatorHeight);
                    // The listener is called as soon as the smooth scroll to the indicator starts,
                    // whereas the library calls it only once that scroll has finished.
                    if (onRefreshListener != null) onRefreshListener.onRefresh(this);
                } else {
                    scrollSmoothlyTo(0);
                }
                dragging = NONE;
                break;
        }
        return true;
    }

    private void scrollSmoothlyTo(int y) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        animator.addUpdateListener(a -> scrollTo(0, (int) a.getAnimatedValue()));
        animator.start();
    }
}
