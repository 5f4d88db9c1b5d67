/*
 * Provides view animations: static scale-up and scale-down helpers anchored at a bottom corner, a
 * fade-and-grow entry effect, and fade-in and fade-out helpers. The scale helpers use AnimatorSet
 * property animators that change the view's real scale. The fade helpers use AlphaAnimation
 * objects held in instance fields, so each MMAnimationUtils instance cancels its own earlier fade
 * before it starts the next.
 */
package com.renrania.reader.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class MMAnimationUtils {
    /**
     * 大于默认
     * @param view
     */
    public static void selectSexBigAnimate(View view, int position, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        // Position 2 anchors the scaling at the left edge and every other value at the right edge;
        // pivot Y is always the bottom, so the view grows up and away from that corner, from 1.0
        // to 1.3 times over 300 ms.
        if (2 == position) {
            view.setPivotX(0);
        } else {
            view.setPivotX(view.getWidth());
        }
        view.setPivotY(view.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.3f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.3f));
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * 恢复默认
     * @param view
     */
    public static void selectSexSmallAnimate(View view, int position, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        // Same pivots as selectSexBigAnimate but running from 1.3 back to 1.0, so calling both
        // with the same position returns the view to its start.
        if (2 == position) {
            view.setPivotX(0);
        } else {
            view.setPivotX(view.getWidth());
        }
        view.setPivotY(view.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1.0f));
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * 从无到有的放大动画
     * @param view
     */
    public void activityADAnimate(View view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        // Integer division: a view 101 pixels wide pivots at 50. Alpha and both scales start at 0,
        // so the view appears from its bottom-center point over 350 ms.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f));
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                //开始
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //结束
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * Shared by both setHideAnimation overloads; holding it lets the next call cancel a fade that
     * is still running.
     */
    public AlphaAnimation hideAnimation;

    public void setHideAnimation(final View view, int during){
        // A negative duration is ignored; zero is accepted.
        if(view == null || during < 0){
            return;
        }

        if(null != hideAnimation){
            hideAnimation.cancel();
        }
        hideAnimation = new AlphaAnimation(1f, 0f);
        hideAnimation.setDuration(during);
        // fillAfter keeps the final alpha after the animation ends, so a hidden view stays
        // transparent while its visibility setting is unchanged.
        hideAnimation.setFillAfter(true);
        view.startAnimation(hideAnimation);
    }

    /**
     * Shared by both setShowAnimation overloads, in the same way as hideAnimation.
     */
    public AlphaAnimation showAnimation;

    public void setShowAnimation(final View view, int during){
        if(view == null || during < 0){
            return;
        }

        if(null != showAnimation){
            showAnimation.cancel();
        }
        showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(during);
        showAnimation.setFillAfter(true);
        view.startAnimation(showAnimation);
    }

    public void setHideAnimation(final View view, int during, Animation.AnimationListener listener){
        if(view == null || during < 0){
            return;
        }

        if(null != hideAnimation){
            hideAnimation.cancel();
        }
        hideAnimation = new AlphaAnimation(1f, 0f);
        hideAnimation.setDuration(during);
        hideAnimation.setFillAfter(true);
        // The listener is attached before startAnimation, so it also receives the start callback.
        hideAnimation.setAnimationListener(listener);
        view.startAnimation(hideAnimation);
    }

    public void setShowAnimation(final View view, int during, Animation.AnimationListener listener){
        if(view == null || during < 0){
            return;
        }

        if(null != showAnimation){
            showAnimation.cancel();
        }
        showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(during);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(listener);
        view.startAnimation(showAnimation);
    }

    /**
     * Same as the three-argument selectSexBigAnimate, except that the caller supplies the duration
     * in milliseconds instead of the fixed 300.
     */
    public static void selectSexBigAnimate(View view, int position, Animator.AnimatorListener listener, long during) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        if (2 == position) {
            view.setPivotX(0);
        } else {
            view.setPivotX(view.getWidth());
        }
        view.setPivotY(view.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.3f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.3f));
        animatorSet.setDuration(during);
        animatorSet.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
