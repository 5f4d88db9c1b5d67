/*
 * A RecyclerView that shares touch handling with its direct parent. On finger down it forbids the
 * parent from intercepting. On each move it keeps that ban while horizontal movement is at least
 * as large as vertical, and lifts it otherwise so the parent can take a mostly vertical drag. Raw
 * screen coordinates are used, so positions do not shift when the view itself moves. Touch
 * handling goes through getParent(), not the layout stored by setNestParent.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 解决recycleview在viewpager中左右滑动时冲突的问题,
 * 以及设置recycleview的父布局{@link #setNestParent(ViewGroup)}
 *
 */
public class MMRecyclerView extends RecyclerView {
    /**
     * -1 until the first ACTION_DOWN records a position.
     */
    private int lastX = -1;
   private ViewGroup parent  ;
    private int lastY = -1;

    public MMRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MMRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MMRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     *设置父布局
     * @param parent
     */
    public void setNestParent(ViewGroup parent){
        this.parent = parent;}
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Disallowing at once on down keeps the parent from claiming the gesture before
                // the first move has been measured.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                    // 横向滑动时不让父布局拦截事件
                    if (Math.abs(x - lastX) + 0 >= Math.abs(y - lastY) + 0) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    // Updating after every move compares each step with the previous one, not with
                    // the down position.
                    lastX = x;
                    lastY = y;

                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
