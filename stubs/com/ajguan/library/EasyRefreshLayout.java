// Stand-in for EasyRefreshLayout (com.ajguan.library), written from the app's callers: wraps one
// scrolling child; pulling down at its top refreshes, and reaching its bottom loads more
// (by pulling up in COMMON_MODEL, or a few rows ahead of the end in ADVANCE_MODEL).
package com.ajguan.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends ViewGroup {

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    private static final int NO_DRAG = 0, DRAG_REFRESH = 1, DRAG_LOAD = 2;
    private final List<EasyEvent> events = new ArrayList<>();
    private final int touchSlop;
    private View headView, loadView, content;
    private LoadModel loadModel = LoadModel.COMMON_MODEL;
    private int advanceCount;
    private boolean enablePullToRefresh = true, scrollToTop = true, refreshing, loadingMore, loadShown;
    private int headOffsetY, refreshOffset, loadOffset, drag = NO_DRAG;
    private float startY;
    private ValueAnimator animator;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setRefreshHeadView(defaultIndicator(context));
        setLoadMoreView(defaultIndicator(context));
    }

    private static View defaultIndicator(Context context) {
        FrameLayout frame = new FrameLayout(context);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(0, size / 3, 0, size / 3);
        frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return frame;
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    public void setRefreshHeadView(View view) {
        if (headView != null) removeView(headView);
        headView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadMoreView(View view) {
        if (loadView != null) removeView(loadView);
        loadView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadMoreModel(LoadModel model) {
        setLoadMoreModel(model, 0);
    }

    /** In ADVANCE_MODEL, loading starts once the last visible row is within advanceCount of the end. */
    public void setLoadMoreModel(LoadModel model, int advanceCount) {
        loadModel = model;
        this.advanceCount = advanceCount;
    }

    public void setEnablePullToRefresh(boolean enable) {
        enablePullToRefresh = enable;
    }

    /** Where the refresh head rests, in pixels below the top of this layout. */
    public void setHeadOffsetY(int offsetY) {
        if (headOffsetY != offsetY) {
            headOffsetY = offsetY;
            requestLayout();
        }
    }

    /** Whether the list goes back to its first row when a refresh completes. */
    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    public void refreshComplete() {
        if (!refreshing) return;
        refreshing = false;
        if (headView instanceof IRefreshHeader) ((IRefreshHeader) headView).complete();
        settle(() -> {
            if (!refreshing && headView instanceof IRefreshHeader) ((IRefreshHeader) headView).reset();
        });
        if (scrollToTop && content instanceof RecyclerView) ((RecyclerView) content).scrollToPosition(0);
        else if (scrollToTop && content != null) content.scrollTo(0, 0);
    }

    public void loadMoreComplete() {
        if (!loadingMore) return;
        loadingMore = false;
        if (loadView instanceof ILoadMoreView) ((ILoadMoreView) loadView).loadComplete();
        if (content != null && loadShown) content.scrollBy(0, loadOffset);
        loadShown = false;
        settle(() -> {
            if (!loadingMore && loadView instanceof ILoadMoreView) ((ILoadMoreView) loadView).reset();
        });
    }

    /** Ends any load-more at once and hides the load-more view. */
    public void closeLoadView() {
        loadingMore = loadShown = false;
        if (loadView instanceof ILoadMoreView) ((ILoadMoreView) loadView).reset();
        settle(null);
    }

    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headView && child != loadView) {
                    content = child;
                    break;
                }
            }
            if (content instanceof RecyclerView) {
                ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0) loadAheadIfNear(recyclerView);
                    }
                });
            }
        }
        return content;
    }

    private void loadAheadIfNear(RecyclerView list) {
        if (loadModel != LoadModel.ADVANCE_MODEL || loadingMore || refreshing || list.getAdapter() == null) return;
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        int last = -1;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) last = Math.max(last, p);
        }
        if (last >= 0 && list.getAdapter().getItemCount() - 1 - last <= advanceCount) startLoadMore();
    }

    private void startLoadMore() {
        loadingMore = true;
        if (loadView instanceof ILoadMoreView) ((ILoadMoreView) loadView).loading();
        for (EasyEvent event : new ArrayList<>(events)) event.onLoadMore();
    }

    private void startRefresh() {
        refreshing = true;
        if (headView instanceof IRefreshHeader) ((IRefreshHeader) headView).refreshing();
        for (EasyEvent event : new ArrayList<>(events)) event.onRefreshing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View main = content();
        if (main != null) {
            main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), free);
        loadView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), free);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        int right = r - l - getPaddingRight(), bottom = b - t - getPaddingBottom();
        View main = content();
        int shift = refreshOffset - loadOffset;
        if (main != null) main.layout(left, top + shift, right, bottom + shift);
        int headTop = top + headOffsetY + refreshOffset - headView.getMeasuredHeight();
        headView.layout(left, headTop, right, headTop + headView.getMeasuredHeight());
        headView.setVisibility(refreshOffset > 0 ? VISIBLE : INVISIBLE);
        int loadTop = bottom - loadOffset;
        loadView.layout(left, loadTop, right, loadTop + loadView.getMeasuredHeight());
        loadView.setVisibility(loadOffset > 0 ? VISIBLE : INVISIBLE);
    }

    /** The refresh head is drawn over the content, which is inflated after it. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headView.bringToFront();
    }

    private int threshold(View view) {
        int h = view.getMeasuredHeight();
        return h > 0 ? h : (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View main = content();
        if (main == null || !isEnabled()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                drag = NO_DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || loadingMore) break;
                float dy = ev.getY() - startY;
                if (dy > touchSlop && enablePullToRefresh && !main.canScrollVertically(-1) && !events.isEmpty()) {
                    drag = DRAG_REFRESH;
                } else if (dy < -touchSlop && loadModel == LoadModel.COMMON_MODEL && !main.canScrollVertically(1) && !events.isEmpty()) {
                    drag = DRAG_LOAD;
                }
                if (drag != NO_DRAG) {
                    startY = ev.getY();
                    if (animator != null) animator.cancel();
                }
                break;
        }
        return drag != NO_DRAG;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (drag == NO_DRAG && !onInterceptTouchEvent(ev)) return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        float dy = ev.getY() - startY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (drag == DRAG_REFRESH) {
                    refreshOffset = (int) Math.min(Math.max(dy / 2, 0), threshold(headView) * 3);
                    if (headView instanceof IRefreshHeader) ((IRefreshHeader) headView).pull();
                } else {
                    loadOffset = (int) Math.min(Math.max(-dy / 2, 0), threshold(loadView) * 2);
                }
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drag == DRAG_REFRESH) {
                    if (refreshOffset >= threshold(headView)) {
                        startRefresh();
                    } else if (headView instanceof IRefreshHeader) {
                        ((IRefreshHeader) headView).reset();
                    }
                } else if (loadOffset >= threshold(loadView)) {
                    loadShown = true;
                    startLoadMore();
                }
                settle(null);
                drag = NO_DRAG;
                break;
        }
        return true;
    }

    /** Moves the head and load views to where the current states hold them, then runs end (if any). */
    private void settle(final Runnable end) {
        if (animator != null) animator.cancel();
        final int toRefresh = refreshing ? threshold(headView) : 0, toLoad = loadingMore && loadShown ? threshold(loadView) : 0;
        final int fromRefresh = refreshOffset, fromLoad = loadOffset;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            refreshOffset = (int) (fromRefresh + (toRefresh - fromRefresh) * f);
            loadOffset = (int) (fromLoad + (toLoad - fromLoad) * f);
            requestLayout();
        });
        if (end != null) animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        animator.start();
    }
}
