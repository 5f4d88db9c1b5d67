/*
 * While scrolled to the top, a downward drag zooms a header view and reports the pull distance. On
 * release or cancel it reports a turn when the pull passed 150 pixels and animates the header
 * back. The pull is measured from the first move seen at the top, not from the down event. startY
 * and pullDistance are reset at every release or cancel.
 */
package com.renrania.reader.views.pullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * 顶部下拉放大头图的滚动视图：在顶端下拉时头图放大并回调 onPull(下拉距离)，
 * 松手时距离超过阈值回调 OnTurnListener.onTurn()（页面据此刷新），头图随后复原
 */
public class PullScrollView extends NestedScrollView {
    /**
     * Compared with the halved distance, so the finger must move more than 300 pixels.
     */
    private static final int TURN_DISTANCE = 150;
    private View header;
    private OnPullListener onPullListener;
    private OnTurnListener onTurnListener;
    /**
     * -1 means no anchor yet in this gesture.
     */
    private float startY = -1;
    private float pullDistance;

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeader(View header) {
        this.header = header;
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    public void setOnTurnListener(OnTurnListener onTurnListener) {
        this.onTurnListener = onTurnListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0 && header != null) {
                    if (startY < 0) {
                        startY = ev.getY();
                    }
                    // 阻尼：下拉距离取手指移动的一半
                    float distance = (ev.getY() - startY) / 2;
                    // Zero or upward movement falls through to normal scrolling; returning true
                    // keeps the scroll view from scrolling during the zoom.
                    if (distance > 0) {
                        pullDistance = distance;
                        zoom(distance);
                        if (onPullListener != null) {
                            onPullListener.onPull(distance);
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Uses the last positive distance recorded; a finger move of 400 gives 200, which
                // passes 150.
                if (pullDistance > TURN_DISTANCE && onTurnListener != null) {
                    onTurnListener.onTurn();
                }
                if (header != null && pullDistance > 0) {
                    header.animate().scaleX(1).scaleY(1).setDuration(200).start();
                }
                startY = -1;
                pullDistance = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void zoom(float distance) {
        // Example: header 300 high and distance 150 give scale 1.5; the max guards against a zero
        // height before layout.
        float scale = 1 + distance / Math.max(header.getHeight(), 1);
        header.setPivotX(header.getWidth() / 2f);
        // Pivot at the top centre, so the header grows downward and evenly to both sides.
        header.setPivotY(0);
        header.setScaleX(scale);
        header.setScaleY(scale);
    }

    public interface OnPullListener {
        void onPull(float distance);
    }

    public interface OnTurnListener {
        void onTurn();
    }
}
