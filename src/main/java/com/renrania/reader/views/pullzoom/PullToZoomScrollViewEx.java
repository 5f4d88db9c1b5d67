/*
 * Builds its own child tree: a vertical LinearLayout holding a FrameLayout header, where the zoom
 * view sits under the header view, with the scroll content after it. While at the top, a downward
 * drag scales the zoom view from its top edge; release or cancel animates it back to full size.
 * With parallax on, the header container is shifted down by half the scroll amount, so it rises at
 * half speed.
 */
package com.renrania.reader.views.pullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 头部可下拉放大的滚动视图：头部区域由放大背景（zoomView）和其上的头部内容（headerView）叠成，
 * 下面是滚动内容；在顶端下拉时放大背景，开启视差时头部随滚动以一半速度移动
 */
public class PullToZoomScrollViewEx extends ScrollView {
    private final FrameLayout headerContainer;
    /**
     * The single direct child of this ScrollView; every part is added to it.
     */
    private final LinearLayout root;
    private View zoomView;
    private View headerView;
    private View contentView;
    private boolean zoomEnabled = true;
    private boolean parallax = true;
    /**
     * -1 means no anchor yet in this gesture.
     */
    private float startY = -1;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        root.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ScrollView allows only one direct child and throws when given a second.
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (this.zoomView != null) {
            headerContainer.removeView(this.zoomView);
        }
        this.zoomView = zoomView;
        // Index 0 puts the zoom view behind the header view; MATCH_PARENT makes it fill the header
        // area.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (this.headerView != null) {
            headerContainer.removeView(this.headerView);
        }
        this.headerView = headerView;
        // Added last, so it draws above the zoom view.
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setScrollContentView(View contentView) {
        if (this.contentView != null) {
            root.removeView(this.contentView);
        }
        this.contentView = contentView;
        // Placed after the header in the vertical root; setting it again replaces the old content.
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallax) {
            // Example: scrolling 200 pixels shifts the header down 100, so on screen it rises only
            // 100.
            headerContainer.setTranslationY(t / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomEnabled && zoomView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (startY < 0) {
                            startY = ev.getY();
                        }
                        // Half the finger travel; a 200-pixel drag over a 400-pixel header gives
                        // distance 100 and scale 1.25.
                        float distance = (ev.getY() - startY) / 2;
                        if (distance > 0) {
                            float scale = 1 + distance / Math.max(headerContainer.getHeight(), 1);
                            // Pivot at the top, so the image stretches downward; pivot X keeps its
                            // default centre.
                            zoomView.setPivotY(0);
                            zoomView.setScaleX(scale);
                            zoomView.setScaleY(scale);
                            // Consumed, so the content does not scroll while zooming.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clears the anchor, so the next gesture measures from its own first move at
                    // the top.
                    startY = -1;
                    zoomView.animate().scaleX(1).scaleY(1).setDuration(200).start();
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
