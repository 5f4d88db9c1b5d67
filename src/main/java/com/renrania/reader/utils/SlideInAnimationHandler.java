/*
 * Animates the sub items of a FloatingActionMenu between the menu center and their own positions,
 * with one ObjectAnimator per item. Opening starts each view at zero scale and alpha and moves it
 * outward with a 720-degree spin and an overshoot. Closing moves it back toward the center,
 * spinning the other way and shrinking to invisible. Each animator gets a listener that calls
 * restoreSubActionViewAfterAnimation when it stops. The animating flag is set true at the start of
 * each run, and a LastAnimationListener is attached to the animator that starts last.
 */
package com.renrania.reader.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.renrania.reader.views.circlemenu.FloatingActionMenu;
import com.renrania.reader.views.circlemenu.animation.MenuAnimationHandler;

/**
 * Animation handler that moves sub action items between the menu center and their positions
 * while rotating, scaling and fading them.
 */
public class SlideInAnimationHandler extends MenuAnimationHandler {

    /**
     * Closing runs for 300 ms and opening for 500 ms, each plus a stagger of up to size ×
     * LAG_BETWEEN_ITEMS ms.
     */
    public static final int CLOSEDURATION = 300;
    public static final int OPENDURATION = 500;
    /**
     * Read through isAnimating; set true whenever either animation begins.
     */
    public boolean animating;

    /**
     * Start-delay step in milliseconds: item i waits (size - i) × 20 ms, so with three items the
     * delays are 60, 40 and 20 ms and item 0 starts last.
     */
    public static final int LAG_BETWEEN_ITEMS = 20;

    public SlideInAnimationHandler() {
        setAnimating(false);
    }

    @Override
    public void animateMenuClosing(Point centerPoint) {
        super.animateMenuOpening(centerPoint);
        setAnimating(true);

        ObjectAnimator lastAnim = null;
        for (int i = 0; i < menu.getSubActionItems().size(); i++) {

            // The target is the item's offset from the menu center to its own center point,
            // negated: item x 300, width 40 and center x 200 give -(300 - 200 + 20) = -120.
            PropertyValuesHolder offsetX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -(menu.getSubActionItems()
                    .get(i).x - centerPoint.x + ((menu.getSubActionItems().get(i).width / 2))));
            PropertyValuesHolder offsetY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -(menu.getSubActionItems()
                    .get(i).y - centerPoint.y + ((menu.getSubActionItems().get(i).height / 2))));
            // The negative rotation spins closing items the opposite way to the +720 used when
            // opening.
            PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.ROTATION, -720f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f);

            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(menu.getSubActionItems().get(i).view,
                    offsetX, offsetY, rotation, scaleX, scaleY, alpha);
            anim.setDuration(CLOSEDURATION);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(new SubActionItemAnimationListener(menu.getSubActionItems().get(i), ActionType.CLOSING));
            // Item 0 has the longest start delay and every item has the same duration, so its
            // animator ends last; the LastAnimationListener is attached to it after the loop.
            if (i == 0) {
                lastAnim = anim;
            }
            anim.setStartDelay(((menu.getSubActionItems().size() - i) * LAG_BETWEEN_ITEMS));
            anim.start();
        }
        // lastAnim stays null when there are no sub items, and then no end listener is attached.
        if (lastAnim != null) {
            lastAnim.addListener(new LastAnimationListener());
        }

    }

    @Override
    public void animateMenuOpening(Point centerPoint) {
        super.animateMenuOpening(centerPoint);
        setAnimating(true);

        ObjectAnimator lastAnim = null;
        for (int i = 0; i < menu.getSubActionItems().size(); i++) {
            // Views are shrunk and hidden before their animators start, so they do not appear at
            // full size during the start delay.
            menu.getSubActionItems().get(i).view.setScaleX(0f);
            menu.getSubActionItems().get(i).view.setScaleY(0f);
            menu.getSubActionItems().get(i).view.setAlpha(0f);

            // Translation to the item's center relative to the menu center: x 300, width 40 and
            // center 200 give 100 + 20 = 120.
            PropertyValuesHolder offsetX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, menu.getSubActionItems()
                    .get(i).x - centerPoint.x + ((menu.getSubActionItems().get(i).width / 2)));
            PropertyValuesHolder offsetY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, menu.getSubActionItems()
                    .get(i).y - centerPoint.y + ((menu.getSubActionItems().get(i).height / 2)));
            PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.ROTATION, 720f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f);

            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(menu.getSubActionItems().get(i).view,
                    offsetX, offsetY, rotation, scaleX, scaleY, alpha);
            anim.setDuration(OPENDURATION);
            // Overshoot tension 0.9 makes items pass their target slightly and settle back.
            anim.setInterpolator(new OvershootInterpolator(0.9f));
            anim.addListener(new SubActionItemAnimationListener(menu.getSubActionItems().get(i), ActionType.OPENING));
            if (i == 0) {
                lastAnim = anim;
            }
            anim.setStartDelay(((menu.getSubActionItems().size() - i) * LAG_BETWEEN_ITEMS));
            anim.start();
        }

        if (lastAnim != null)
            lastAnim.addListener(new LastAnimationListener());
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Binds one item and one direction to its animator, so that item's view is restored through
     * the base class once its own animation stops.
     */
    public class SubActionItemAnimationListener implements Animator.AnimatorListener {

        public FloatingActionMenu.Item item;
        public ActionType actionType;

        public SubActionItemAnimationListener(FloatingActionMenu.Item item, ActionType actionType) {
            this.item = item;
            this.actionType = actionType;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            restoreSubActionViewAfterAnimation(item, actionType);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Cancellation is handled like completion, so an interrupted animation still restores
            // the view.
            restoreSubActionViewAfterAnimation(item, actionType);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
