/*
 * Opening computes the main button's center in content-view coordinates and a top-left target for
 * every sub item. Each sub view is added to the activity's content view, either at its target or,
 * with an animation handler, at the center for the handler to move out. Closing either removes the
 * sub views at once or hands the targets to the handler, which removes them when its animations
 * end. The open flag and the handler's animating flag together decide whether open, close and
 * toggle act.
 */
package com.renrania.reader.views.circlemenu;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrania.reader.views.circlemenu.animation.MenuAnimationHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击主按钮后沿圆弧展开子按钮的悬浮菜单。角度按屏幕坐标（0 度向右，90 度向下，270 度向上），
 * 子按钮均匀分布在 startAngle 到 endAngle 之间、距主按钮中心 radius 处
 */
public class FloatingActionMenu {
    private final Activity activity;
    private final View mainActionView;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private final List<Item> subActionItems;
    private final MenuAnimationHandler animationHandler;
    private MenuStateChangeListener stateChangeListener;
    /**
     * Flips as soon as open or close starts, not when an animation finishes.
     */
    private boolean open;

    private FloatingActionMenu(Builder builder) {
        activity = builder.activity;
        mainActionView = builder.mainActionView;
        startAngle = builder.startAngle;
        endAngle = builder.endAngle;
        radius = builder.radius;
        subActionItems = builder.subActionItems;
        animationHandler = builder.animationHandler;
        if (animationHandler != null) {
            animationHandler.setMenu(this);
        }
        if (mainActionView != null) {
            // Replaces any click listener the main view already had; each tap toggles the menu
            // with animation.
            mainActionView.setOnClickListener(v -> toggle(true));
        }
    }

    public ViewGroup getActivityContentView() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public List<Item> getSubActionItems() {
        return subActionItems;
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void toggle(boolean animated) {
        if (open) {
            close(animated);
        } else {
            open(animated);
        }
    }

    public void open(boolean animated) {
        // Calls made while the handler is animating are dropped, so a quick second tap cannot
        // interrupt a running open or close.
        if (open || (animationHandler != null && animationHandler.isAnimating())) {
            return;
        }
        // Targets are recomputed on every open, so a main button that has moved is followed.
        Point center = layoutItems();
        open = true;
        boolean animate = animated && animationHandler != null;
        for (Item item : subActionItems) {
            // 有动画时先放在中心，由动画移到各自位置
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(item.width, item.height);
            // Without animation the view is placed straight at its target.
            lp.leftMargin = animate ? center.x - item.width / 2 : item.x;
            lp.topMargin = animate ? center.y - item.height / 2 : item.y;
            // A view still attached to some parent is detached first, since a view can have only
            // one parent.
            if (item.view.getParent() != null) {
                ((ViewGroup) item.view.getParent()).removeView(item.view);
            }
            getActivityContentView().addView(item.view, lp);
        }
        if (animate) {
            // Items, sizes and targets are ready before this call; the handler reads them through
            // getSubActionItems.
            animationHandler.animateMenuOpening(center);
        }
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    public void close(boolean animated) {
        if (!open || (animationHandler != null && animationHandler.isAnimating())) {
            return;
        }
        open = false;
        if (animated && animationHandler != null) {
            // Targets are recomputed so the handler knows each item's position as the close
            // begins; removing the views is left to the handler.
            animationHandler.animateMenuClosing(layoutItems());
        } else {
            for (Item item : subActionItems) {
                getActivityContentView().removeView(item.view);
            }
        }
        if (stateChangeListener != null) {
            // Listeners are told at the start of a close, before any animation has ended.
            stateChangeListener.onMenuClosed(this);
        }
    }

    /**
     * 算出主按钮中心（内容视图坐标）和各子按钮的左上角位置
     */
    private Point layoutItems() {
        int[] buttonLocation = new int[2];
        int[] contentLocation = new int[2];
        mainActionView.getLocationOnScreen(buttonLocation);
        getActivityContentView().getLocationOnScreen(contentLocation);
        // Subtracting the content view's screen position from the button's gives content-view
        // coordinates, and adding half the button size gives its center. Example: a 160px button
        // at (900, 1700) with content at (0, 100) has its center at (980, 1680).
        Point center = new Point(buttonLocation[0] - contentLocation[0] + mainActionView.getWidth() / 2,
                buttonLocation[1] - contentLocation[1] + mainActionView.getHeight() / 2);
        int count = subActionItems.size();
        for (int i = 0; i < count; i++) {
            Item item = subActionItems.get(i);
            // Angles spread evenly from start to end, including both ends; from 180 to 270 with
            // three items they are 180, 225 and 270 degrees. A single item sits at startAngle,
            // which also avoids dividing by zero.
            double angle = Math.toRadians(count == 1 ? startAngle : startAngle + (endAngle - startAngle) * i / (double) (count - 1));
            // Example: center (980, 1680), radius 300, a 120px item at 180 degrees gets x 620 and
            // y 1620. Screen y grows downward, so an item at 270 degrees gets y 1320, above the
            // center.
            item.x = (int) (center.x + radius * Math.cos(angle)) - item.width / 2;
            item.y = (int) (center.y + radius * Math.sin(angle)) - item.height / 2;
        }
        return center;
    }

    public static class Item {
        /**
         * x and y are written by layoutItems and read by open and by the animation handler. width
         * and height are fixed when the item is added.
         */
        public int x;
        public int y;
        public int width;
        public int height;
        public View view;

        Item(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }

    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    public static class Builder {
        private final Activity activity;
        private View mainActionView;
        /**
         * The default arc runs from 180 degrees (left) to 270 (up), fanning items up and to the
         * left of the button.
         */
        private int startAngle = 180;
        private int endAngle = 270;
        private int radius;
        private final List<Item> subActionItems = new ArrayList<>();
        private MenuAnimationHandler animationHandler;

        public Builder(Activity activity) {
            this.activity = activity;
            // Default radius is 100dp in pixels, e.g. 300px at density 3.
            radius = (int) (100 * activity.getResources().getDisplayMetrics().density);
        }

        public Builder attachTo(View mainActionView) {
            this.mainActionView = mainActionView;
            return this;
        }

        public Builder setAnimationHandler(MenuAnimationHandler animationHandler) {
            this.animationHandler = animationHandler;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder addSubActionView(View view) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only explicit positive sizes are taken. MATCH_PARENT and WRAP_CONTENT are negative
            // constants, so such views are measured instead.
            if (lp != null && lp.width > 0 && lp.height > 0) {
                subActionItems.add(new Item(view, lp.width, lp.height));
            } else {
                // Measuring without constraints gives the view's natural size. The size is
                // recorded only here, so later changes to the view do not resize its slot.
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                subActionItems.add(new Item(view, view.getMeasuredWidth(), view.getMeasuredHeight()));
            }
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(this);
        }
    }
}
