/*
 * Base for open and close animations of a FloatingActionMenu. The menu registers itself through
 * setMenu, checks isAnimating before each open or close, and calls the animate methods after
 * positioning its items. Subclasses report progress with setAnimating and pass each finished item
 * to restoreSubActionViewAfterAnimation.
 */
package com.renrania.reader.views.circlemenu.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.renrania.reader.views.circlemenu.FloatingActionMenu;

/**
 * 悬浮菜单开合动画的父类。打开时菜单先把子按钮放在中心，由子类把它们动画到各自位置；
 * 每个子按钮动画结束后调用 restoreSubActionViewAfterAnimation 落定（打开）或移除（关闭）
 */
public abstract class MenuAnimationHandler {
    protected FloatingActionMenu menu;

    public void setMenu(FloatingActionMenu menu) {
        this.menu = menu;
    }

    public void animateMenuOpening(Point center) {
        // Fails fast when no menu is registered; FloatingActionMenu's constructor calls setMenu on
        // its handler.
        if (menu == null) {
            throw new IllegalStateException("MenuAnimationHandler has no menu");
        }
    }

    public void animateMenuClosing(Point center) {
        if (menu == null) {
            throw new IllegalStateException("MenuAnimationHandler has no menu");
        }
    }

    protected void restoreSubActionViewAfterAnimation(FloatingActionMenu.Item item, ActionType actionType) {
        // Resets every transform an animation may leave behind, so the final position comes only
        // from layout margins.
        item.view.setTranslationX(0);
        item.view.setTranslationY(0);
        item.view.setRotation(0);
        item.view.setScaleX(1);
        item.view.setScaleY(1);
        // After opening, the view is fixed at the menu's computed target, with item.x and item.y
        // as margins.
        if (actionType == ActionType.OPENING) {
            item.view.setAlpha(1);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(item.width, item.height);
            lp.leftMargin = item.x;
            lp.topMargin = item.y;
            item.view.setLayoutParams(lp);
        } else {
            // After closing, the view is made transparent and taken out of the content view.
            item.view.setAlpha(0);
            menu.getActivityContentView().removeView(item.view);
        }
    }

    public abstract boolean isAnimating();

    public abstract void setAnimating(boolean animating);

    public enum ActionType {OPENING, CLOSING}

    /**
     * 挂在最后结束的那个动画上，结束时清除"动画中"标记
     */
    public class LastAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            setAnimating(false);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Cancelling also clears the flag; without this the menu would ignore every later open
            // and close.
            setAnimating(false);
        }
    }
}
