/*
 * A ScrollView that takes a gesture over from its children once the finger has moved vertically
 * farther than the system touch slop from where it went down. The down position is stored on
 * ACTION_DOWN, and each ACTION_MOVE compares the raw Y with it. The horizontal position is
 * recorded but not compared.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 *
 */

public class MMScrollView extends ScrollView {
    private int downX;
    private int downY;
    /**
     * 系统允许的最小滑动距离
     */
    private int mTouchSlop;

    public MMScrollView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    public MMScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MMScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    // 对父布局事件进行拦截，也就是Scrollview的事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // 当竖直方向滑动距离大于一个最小值时，认为是竖直滑动，对事件进行拦截
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }

        // Falling back to the superclass keeps ScrollView's own interception rules for every other
        // case.
        return super.onInterceptTouchEvent(ev);
    }
}
