/*
 * A vertical list that can scroll by itself: start posts AutoPollTask every 100 ms, and each run
 * smooth-scrolls toward the end of the adapter until stop is called or the task ends the run. A
 * scroll listener sets pre and next when the list rests at its top or bottom edge. A drag of more
 * than 40 px past that edge then asks AutoPollListener for earlier or later data. A tap in the top
 * or bottom third scrolls by a third of the screen, other taps go to click, and moveToPosition
 * aligns an item with the top. The listener and TopToolsView are used directly, so they must be
 * set before scrolling or touch starts.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.views.readpageview.TopToolsView;

import java.lang.ref.WeakReference;

/**
 * 自动滚动
 */
public class AutoPollRecyclerView extends RecyclerView {

    public static final String TAG = "AutoPollRecyclerView";

    /**
     * Delay in milliseconds between auto-scroll steps. Each run posts itself again with this
     * delay.
     */
    private static final long TIME_AUTO_POLL = 100;

    private AutoPollListener autoPollListener;
    private AutoPollTask autoPollTask;
    /**
     * Both must be true for the task to keep posting. running covers the span from start to stop;
     * canRun is only ever set true, in start.
     */
    private boolean running;
    private boolean canRun;

    /**
     * Set in onScrolled when the list cannot scroll further that way and no load is in progress.
     * They switch on edge drags and switch off edge taps.
     */
    private boolean pre = false;//上拉到顶部
    private boolean next = false;//下拉到底部

    /**
     * Target of moveToPosition. onScrolled reads it to finish the alignment after a
     * scrollToPosition.
     */
    private int mIndex = 0;

    /**
     * Set from outside. While true, onScrolled clears pre and next, and the task does not stop at
     * the end of the list.
     */
    private boolean isLoading = false;

    private Context context;
    private boolean isClickScroll = true;//点击移动

    /**
     * @param autoPollListener 自动滚动监听
     */
    public void setAutoPollListener(AutoPollListener autoPollListener) {
        this.autoPollListener = autoPollListener;
    }

    public void setClickScroll(boolean clickScroll) {
        isClickScroll = clickScroll;
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        autoPollTask = new AutoPollTask(this);
        init();
    }

    public void setTopToolsView(TopToolsView mNewReadPageTtv) {
        this.mNewReadPageTtv = mNewReadPageTtv;
    }

    private TopToolsView mNewReadPageTtv;
    private int clickScope;
    private int maxScope;
    private int minScope;
    private int screenHigh;

    private int scope = 0;

    /**
     * Reports the bottom with state 0 each time it is reached. onScrolled checks only on downward
     * scrolls, so the listener can hear it several times.
     */
    private boolean isVisBottom() {
        if (!canScrollVertically(1)) {
            autoPollListener.scrollBottom(0);
            return true;
        }
        return false;
    }


    private int moveScope = 30;
    private float oldY = 0;
    private boolean isActionMove = false;
    /**
     * Last first-visible position sent to the listener. It starts at -1 so that the first scroll
     * always reports.
     */
    private int firstVisibleItemPositio = -1;
    /**
     * Last visible position from onScrolled, moved up by each task run. The task stops when it
     * equals the item count.
     */
    private int index = 0;

    private void init() {
        // Falls back to 1920 when the height reads 0. clickScope splits the screen into three tap
        // zones; at 1920 px, taps above 640 scroll up and taps below 1280 scroll down.
        screenHigh = ScreenUtils.getScreenHeight(context);
        if (screenHigh == 0) {
            screenHigh = 1920;
        }
        clickScope = screenHigh / 3;
        maxScope = Integer.MAX_VALUE;
        minScope = -Integer.MAX_VALUE;

        addOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {

                // Only watches the gesture and always returns false, so RecyclerView still handles
                // it. A move of more than 5 px either way marks the gesture as a drag, so
                // onTouchEvent will not treat the following ACTION_UP as a tap.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    oldY = e.getY();
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    float y = e.getY();
                    if ((oldY - y < -5) | (oldY - y > 5))
                        isActionMove = true;
                    // oldY - y < -40 means the finger has moved down more than 40 px. It is
                    // checked on every move event, so one drag can call preData or nextData more
                    // than once.
                    if (pre && oldY - y < -40)
                        autoPollListener.preData();
                    if (next && oldY - y > 40)
                        autoPollListener.nextData();
                }

                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While auto-scroll runs, every state is reported as settling, so the listener
                // never sees idle between steps.
                int state = newState;
                if (running)
                    state = SCROLL_STATE_SETTLING;
                autoPollListener.onScrollStateChanged(state);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Assumes a LinearLayoutManager; any other layout manager makes this cast fail.
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                index = layoutManager.findLastVisibleItemPosition();
                if (firstVisibleItemPositio != layoutManager.findFirstVisibleItemPosition()) {
                    firstVisibleItemPositio = layoutManager.findFirstVisibleItemPosition();
                    autoPollListener.scrollFirstVisible(firstVisibleItemPositio);
                }

                if (dy > 0) {
                    isVisBottom();
                }
                // The bottom is checked first. A list too short to scroll has a range of 0, so
                // canScrollVertically is false both ways, and only next becomes true.
                if (!isLoading && !(canScrollVertically(1))) {
                    next = true;
                } else if (!isLoading && !(canScrollVertically(-1))) {
                    pre = true;
                } else {
                    next = false;
                    pre = false;
                }

                // Second step of moveToPosition for a target below the visible items. Once
                // scrollToPosition has brought it on screen, n is its child index, and scrolling
                // by its top aligns it with the top edge.
                if (move) {
                    move = false;
                    int n = mIndex - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    if (0 <= n && n < getChildCount()) {
                        int top = getChildAt(n).getTop();
                        scrollBy(0, top);
                    }
                }
            }
        });
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Uses scroll offset and range instead of the default check. With direction 1 the last
        // pixel already counts as the bottom: range 500 and offset 499 give 499 < 499, which is
        // false.
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - direction;
        }
    }

    private boolean move;

    /**
     * With items 10–15 visible: n = 5 uses scrollToPosition; n = 12 scrolls by the top of child 2;
     * n = 30 scrolls the item into view and sets move so that onScrolled can align it.
     */
    public void moveToPosition(int n) {
        mIndex = n;
        stopScroll();
        int firstItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        int lastItem = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

        if (n <= firstItem) {
            scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = getChildAt(n - firstItem).getTop();
            scrollBy(0, top);
        } else {
            scrollToPosition(n);
            move = true;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // An ACTION_UP with no drag is a tap. It scrolls only while auto-scroll is off, the
        // toolbar is hidden, the list is not at that edge and click scrolling is on. Otherwise it
        // stops any fling and reports click.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (!isActionMove) {
                boolean isScroll = false;
                if (!running && mNewReadPageTtv.isHide() && e.getY() < clickScope && !pre && isClickScroll) {//点击顶部回抽
                    scrollBy(0, -(screenHigh / 3));
                    isScroll = true;
                } else if (!running && mNewReadPageTtv.isHide() && clickScope * 2 < e.getY() && e.getY() < screenHigh && !next && isClickScroll) {//点击底部
                    scrollBy(0, (screenHigh / 3));
                    isScroll = true;
                }
                if (!isScroll) {
                    stopScroll();
                    autoPollListener.click();
                }
            }
            // Reset so the next gesture starts as a possible tap. The event is still passed to
            // super.
            isActionMove = false;
        }
        return super.onTouchEvent(e);
    }

    /**
     * 开始计划
     */
    public void start() {
        // A restart calls stop first, which removes the pending task and notifies the listener, so
        // only one chain of posts is active.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    /**
     * 停止计划
     */
    public void stop() {
        // Also called by the task itself when it ends, so listener.stop can fire more than once
        // per run.
        stopScroll();
        running = false;
        removeCallbacks(autoPollTask);
        autoPollListener.stop();
    }

    public interface AutoPollListener {
        /**
         * 滚动到上一页
         */
        void preData();

        /**
         * 滚动到下一页
         */
        void nextData();

        /**
         * 滚动状态变化
         *
         * @param state 状态
         */
        void onScrollStateChanged(int state);

        /**
         * 滚动到 首个可显示数据
         *
         * @param index 索引
         */
        void scrollFirstVisible(int index);

        /**
         * 滚动到底部
         *
         * @param state 状态
         */
        void scrollBottom(int state);

        void stop();

        void click();
    }

    public boolean isNext() {
        return next;
    }

    public boolean isPre() {
        return pre;
    }

    public void setPre(boolean pre) {
        this.pre = pre;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    /**
     * 计划任务
     */
    public static class AutoPollTask implements Runnable {

        /**
         * Holds the view through a WeakReference, so a pending post does not keep it strongly
         * reachable.
         */
        private final WeakReference<AutoPollRecyclerView> mReference;

        public void setMoveY(int y) {
            moveY = y;
        }

        private int moveY = 10;

        public AutoPollTask(AutoPollRecyclerView reference) {
            this.mReference = new WeakReference<>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();

            // End check: when the list is not loading and index has reached the item count, index
            // resets and stop runs. running is then false, so the else branch calls stop again.
            if (!recyclerView.isLoading && recyclerView.index == recyclerView.getAdapter().getItemCount()) {
                recyclerView.index = 0;
                recyclerView.stop();
            }

            if (recyclerView.running && recyclerView.canRun) {
                // Each step targets position getItemCount, one past the last item, so the smooth
                // scroll always heads for the end.
                recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount());
                recyclerView.index++;
                recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
            } else {
                recyclerView.stop();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

}
