/*
 * A SeekBar drawn vertically, with progress 0 at the top. It swaps width and height during
 * measuring and size changes, then rotates the canvas 90 degrees to draw. Touch is handled here:
 * the touch y maps linearly onto 0 to max and is applied through setProgressAndThumb.
 */
package com.renrania.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的进度条，进度 0 在顶部、最大值在底部
 */
public class VerticalSeekBarReverse extends SeekBar {

    public VerticalSeekBarReverse(Context context) {
        super(context);
    }

    public VerticalSeekBarReverse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the bar as if it were horizontal with the specs swapped, then swaps the result
        // so the bar is tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // 顺时针转 90 度，左端（进度 0）朝上
        canvas.rotate(90);
        // After the rotation the drawing would lie outside the view, and shifting by the width
        // brings it back inside the bounds.
        canvas.translate(0, -getWidth());
        super.onDraw(canvas);
    }

    /**
     * 由代码设置进度时同时重画滑块位置
     */
    public void setProgressAndThumb(int progress) {
        setProgress(progress);
        // Calls onSizeChanged again so the superclass places the thumb for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Maps y to progress: with max 100 and height 400, a y of 100 gives 25. Math.max
                // guards against a zero height, and the clamp below catches drags past either end.
                int progress = (int) (getMax() * event.getY() / Math.max(getHeight(), 1));
                setProgressAndThumb(Math.max(0, Math.min(getMax(), progress)));
                break;
        }
        // Every event is consumed, so this view keeps receiving the whole gesture after the down
        // event.
        return true;
    }
}
