/*
 * A ListView whose rows slide left to show a delete area, which is taken to be the row's last
 * child. A horizontal move past the touch slop turns sliding on. This happens either by
 * intercepting in onInterceptTouchEvent or by cancelling the list's own handling in onTouchEvent.
 * On lift, the row under the down point scrolls left by deleteWidth and becomes the one open row,
 * held in slidView. deleteItem() scrolls that row back and forgets it; it runs before another row
 * opens and on a new touch while not sliding.
 */
package com.renrania.reader.view.slidedel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 左滑露出删除按钮的列表：行的最后一个子视图是删除区，左滑时整行向左移出删除区的宽度，
 * 右滑或点其他行时收回；删除完成后调用 deleteItem() 复位
 */
public class DelSlideListView extends ListView {
    private final int touchSlop;
    private float downX, downY;
    /**
     * The one row currently slid open, or null; opening a row always closes the previous one
     * first.
     */
    private View slidView;
    /**
     * True from the moment a horizontal drag is detected until the up or cancel event that ends
     * it.
     */
    private boolean sliding;

    public DelSlideListView(Context context) {
        this(context, null);
    }

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void deleteItem() {
        if (slidView != null) {
            slidView.scrollTo(0, 0);
            slidView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Each gesture starts out not sliding, and the down point is also used later to find
            // the row.
            sliding = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !sliding
                && Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // Reached when x has moved past the slop and further than y, for example dx 30 and dy
            // 10 with a slop of 16. The rest of the gesture then goes to onTouchEvent.
            sliding = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sliding) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                sliding = true;
                // The list gets a cancel copy of the event so its own scroll or pressed state ends
                // before the slide takes over.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            // A new touch while a row is open closes that row first.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && slidView != null) {
                deleteItem();
            }
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // The row comes from the down point, so the slide applies to the row where the finger
            // started, even if it lifted over another row.
            int position = pointToPosition((int) downX, (int) downY);
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            deleteItem();
            // Only a leftward slide opens the row; a rightward one leaves every row closed through
            // the deleteItem call above.
            if (row != null && ev.getX() < downX) {
                // Scrolling to a positive x shifts the row's content left, which brings the delete
                // area into view.
                row.scrollTo(deleteWidth(row), 0);
                slidView = row;
            }
            sliding = false;
        }
        return true;
    }

    private int deleteWidth(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            int width = ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1).getWidth();
            if (width > 0) {
                return width;
            }
        }
        // Falls back to 80 dp when the row has only one child or when its last child has not been
        // laid out yet.
        return (int) (80 * getResources().getDisplayMetrics().density);
    }
}
