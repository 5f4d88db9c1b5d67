/*
 * Shows novel pages that a PageLoader draws into two screen-sized bitmaps, and turns between them
 * by drag, tap or direct call. A turn asks the TouchListener, then the loader, to move; the
 * loader's call back into drawNextPage swaps the bitmaps, so the old page sits in curBitmap and
 * the new one in nextBitmap. A drag sets offset, and finishTurn moves it to 0 (cancel) or to plus
 * or minus the width. endTurn then keeps the new page or, on cancel, sends the loader back and
 * swaps the bitmaps back. Until the view has a size, prepare is false and drawing and touches do
 * nothing.
 */
package com.renrania.reader.views.novel.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 小说翻页阅读的页面：PageLoader 把排好的页画进位图，这里负责显示、翻页动画和点击区域。
 * 左滑或点右侧翻下一页，右滑或点左侧翻上一页，点中间回调 center()；
 * 翻页模式 0、1 为覆盖，2 为平移，3 为无动画（4 为滚动模式，由页面另行处理）
 */
public class PageView extends View {
    private static final int DURATION = 300;
    /**
     * Horizontal distance in pixels a finger must travel before a press counts as a drag instead
     * of a tap.
     */
    private final int touchSlop;
    private PageLoader pageLoader;
    private TouchListener touchListener;
    /**
     * nextBitmap 是当前显示（或翻入）的页，curBitmap 是翻页时翻出的旧页
     */
    private Bitmap curBitmap, nextBitmap;
    /**
     * onDraw treats 0 and 1 alike as cover, 2 as slide and 3 as instant, and draws nothing in mode
     * 4.
     */
    private int pageMode;
    /**
     * True once onSizeChanged has made bitmaps for a positive size; clear() resets it.
     */
    private boolean prepare;
    /**
     * Tap areas in view pixels; null means the area is not on the current page.
     */
    private RectF likeRect, payRect, autoPayRect, refreshRect;
    // 手势与动画状态
    private float downX, downY;
    /**
     * ignoreTouch drops the rest of a gesture, moved means the slop was passed, and turning runs
     * from a successful startTurn until endTurn.
     */
    private boolean ignoreTouch, moved, turning, turnNext;
    /**
     * Pixel shift of the outgoing page: at most 0 when turning forward, at least 0 when turning
     * back, ending at 0 or at plus or minus the width.
     */
    private float offset;
    private ValueAnimator animator;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The loader is made once and novelId is used only then; if the view is already sized, the
     * loader gets the size now, because onSizeChanged has already run.
     */
    public PageLoader getPageLoader(String novelId) {
        if (pageLoader == null) {
            pageLoader = new NetPageLoader(this, novelId);
            if (prepare) {
                pageLoader.prepareDisplay(getWidth(), getHeight());
            }
        }
        return pageLoader;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public boolean isPrepare() {
        return prepare;
    }

    public boolean isRunning() {
        return turning;
    }

    public Bitmap getBgBitmap() {
        return nextBitmap;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public void setBgColor(int color, Drawable drawable) {
        if (drawable != null) {
            setBackground(drawable);
        } else {
            setBackgroundColor(color);
        }
    }

    public void setLikeRect(RectF rect) {
        likeRect = rect;
    }

    public void setPayRect(RectF rect) {
        payRect = rect;
    }

    public void setAutoPayRect(RectF rect) {
        autoPayRect = rect;
    }

    /**
     * 非空时整页都是"重新加载"的点击区域
     */
    public void setRefreshRect(RectF rect) {
        refreshRect = rect;
    }

    /**
     * 重画当前页，isUpdate 为 true 时只刷新底部的时间和电量
     */
    public void drawCurPage(boolean isUpdate) {
        if (prepare && pageLoader != null) {
            pageLoader.drawPage(nextBitmap, isUpdate);
        }
    }

    /**
     * PageLoader 已切到新页：当前显示的页留作翻出页，新页画进 nextBitmap
     */
    public void drawNextPage() {
        if (!prepare || pageLoader == null) {
            return;
        }
        // Swapping first keeps the page now on screen as the outgoing page before the new one is
        // drawn over the other bitmap.
        swapBitmaps();
        pageLoader.drawPage(nextBitmap, false);
    }

    public boolean autoNextPage() {
        // finishTurn always returns true, so the result is whether startTurn got a page; the turn
        // is animated as in a tap.
        return !turning && startTurn(true) && finishTurn(false);
    }

    public boolean autoPrevPage() {
        return !turning && startTurn(false) && finishTurn(false);
    }

    public void clear() {
        // The animation is stopped before the loader and bitmaps it uses are dropped.
        if (animator != null) {
            animator.cancel();
        }
        pageLoader = null;
        prepare = false;
        curBitmap = null;
        nextBitmap = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap throws on a zero width or height, so a collapsed view keeps its old
        // state.
        if (w <= 0 || h <= 0) {
            return;
        }
        // RGB_565 has no alpha and takes half the memory of ARGB_8888.
        curBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        nextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        prepare = true;
        if (pageLoader != null) {
            pageLoader.prepareDisplay(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (nextBitmap == null || pageMode == 4) {
            return;
        }
        // At rest, or in instant mode, only the current page is shown.
        if (!turning || pageMode == 3) {
            canvas.drawBitmap(nextBitmap, 0, 0, null);
            return;
        }
        int w = getWidth();
        if (pageMode == 2) {
            // Slide example with width 1080 turning forward at offset -540: the old page is drawn
            // at x -540 and the new one at 540.
            canvas.drawBitmap(curBitmap, offset, 0, null);
            canvas.drawBitmap(nextBitmap, turnNext ? offset + w : offset - w, 0, null);
        } else if (turnNext) {
            // 覆盖：旧页从新页上方滑走
            canvas.drawBitmap(nextBitmap, 0, 0, null);
            canvas.drawBitmap(curBitmap, offset, 0, null);
        } else {
            // 覆盖：上一页从左侧盖上来
            canvas.drawBitmap(curBitmap, 0, 0, null);
            // Backward cover: at offset 0 the new page is just off the left edge, and at offset w
            // it fully covers the old page.
            canvas.drawBitmap(nextBitmap, offset - w, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is consumed but ignored until the view has a size and a loader.
        if (!prepare || pageLoader == null) {
            return true;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = event.getY();
                moved = false;
                // A gesture that starts during a turn animation, or that onTouch rejects, is
                // ignored to its end.
                ignoreTouch = turning || (touchListener != null && !touchListener.onTouch());
                break;
            case MotionEvent.ACTION_MOVE:
                if (ignoreTouch) {
                    break;
                }
                // The direction is fixed once, at the first move past the slop: a drag to the left
                // turns forward.
                if (!moved && Math.abs(x - downX) > touchSlop) {
                    moved = true;
                    // If the turn cannot start, the rest of the gesture is dropped, so lifting the
                    // finger does not also count as a tap.
                    if (!startTurn(x < downX)) {
                        ignoreTouch = true;
                        break;
                    }
                }
                if (moved && turning) {
                    float dx = x - downX;
                    // Dragging back past the start point holds the page at rest instead of moving
                    // it the wrong way.
                    offset = turnNext ? Math.min(dx, 0) : Math.max(dx, 0);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (ignoreTouch) {
                    break;
                }
                if (moved) {
                    // 拖动不足八分之一屏宽或往回拖，视为取消翻页
                    float dx = x - downX;
                    // Example with width 800, threshold 100: turning forward, dx -60 is above -100
                    // and cancels, while dx -150 completes; turning back, dx 150 is not below 100
                    // and completes.
                    finishTurn(turnNext ? dx > -getWidth() / 8f : dx < getWidth() / 8f);
                } else {
                    // The finger never passed the slop, so the gesture is a tap.
                    onTap(x, event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!ignoreTouch && moved) {
                    // A gesture the system cancels mid-drag rolls the turn back.
                    finishTurn(true);
                }
                break;
        }
        return true;
    }

    private void onTap(float x, float y) {
        if (touchListener == null) {
            return;
        }
        // A refresh area takes precedence over every other tap target and covers the whole page.
        if (refreshRect != null) {
            touchListener.refreash();
        } else if (likeRect != null && likeRect.contains(x, y)) {
            touchListener.like();
        } else if (payRect != null && payRect.contains(x, y)) {
            touchListener.pay();
        } else if (autoPayRect != null && autoPayRect.contains(x, y)) {
            touchListener.auto();
        } else if (x > getWidth() / 3f && x < getWidth() * 2 / 3f && y > getHeight() / 4f && y < getHeight() * 3 / 4f) {
            touchListener.center();
        } else if (startTurn(x > getWidth() / 2f)) {
            finishTurn(false);
        }
    }

    /**
     * 让 PageLoader 翻到下一页或上一页；它会回调 drawNextPage 画出新页
     */
    private boolean startTurn(boolean next) {
        // The listener can veto the turn before the loader moves.
        if (touchListener != null && !(next ? touchListener.nextPage() : touchListener.prePage())) {
            return false;
        }
        turnNext = next;
        offset = 0;
        // A false result from the loader means there is no page in that direction, and turning
        // stays false.
        if (!(next ? pageLoader.next() : pageLoader.prev())) {
            return false;
        }
        turning = true;
        return true;
    }

    private boolean finishTurn(final boolean cancel) {
        int w = getWidth();
        // Cancel returns to 0; otherwise the old page leaves fully, to -w going forward or to +w
        // going back.
        float target = cancel ? 0 : (turnNext ? -w : w);
        // Instant mode skips the animator and ends the turn at once.
        if (pageMode == 3) {
            offset = target;
            endTurn(cancel);
            return true;
        }
        // Kept in a field so clear() can stop it.
        animator = ValueAnimator.ofFloat(offset, target).setDuration(DURATION);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after a cancel as well, so endTurn runs
                // either way.
                endTurn(cancel);
            }
        });
        animator.start();
        return true;
    }

    private void endTurn(boolean cancel) {
        // The guard makes a second call for the same turn do nothing.
        if (!turning) {
            return;
        }
        turning = false;
        if (cancel && pageLoader != null) {
            // The loader returns to the old page, the swap puts the old page's bitmap back on
            // screen, and it is redrawn.
            pageLoader.pageCancel(turnNext);
            swapBitmaps();
            drawCurPage(false);
            if (touchListener != null) {
                touchListener.cancel();
            }
        }
        invalidate();
    }

    private void swapBitmaps() {
        Bitmap shown = nextBitmap;
        nextBitmap = curBitmap;
        curBitmap = shown;
    }

    /**
     * The boolean methods let the host veto a touch or a turn; the others report taps and
     * cancelled turns.
     */
    public interface TouchListener {
        boolean onTouch();

        void center();

        boolean prePage();

        boolean nextPage();

        void cancel();

        void like();

        void pay();

        void auto();

        void refreash();
    }
}
