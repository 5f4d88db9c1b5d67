/*
 * A frame layout that takes a touch away from its child RecyclerView when the press lands on the
 * list's empty space. It intercepts only on ACTION_DOWN and only in that case. Its own
 * onTouchEvent consumes nothing, so the gesture goes back up to the parent.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 图片区容器：点在内部图片列表的空白处时不让列表吞掉点击，而是交给外层条目处理
 */
public class MClickableFrameLayout extends FrameLayout {

    public MClickableFrameLayout(Context context) {
        super(context);
    }

    public MClickableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnListBlank(ev.getX(), ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不消费，事件回到外层条目
        return false;
    }

    /**
     * Checks only the first visible RecyclerView that contains the point, and a point outside
     * every list does not count as blank.
     */
    private boolean isOnListBlank(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView && child.getVisibility() == VISIBLE
                    && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                // Shifts the point into the list's own coordinates; if no item view lies under it,
                // the press is on blank space.
                return ((RecyclerView) child).findChildViewUnder(x - child.getLeft(), y - child.getTop()) == null;
            }
        }
        return false;
    }
}
