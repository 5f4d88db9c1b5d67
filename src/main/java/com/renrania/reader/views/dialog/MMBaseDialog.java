package com.renrania.reader.views.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.renrania.reader.R;
import com.renrania.reader.utils.MMAnimationUtils;
import com.renrania.reader.utils.ScreenUtils;

import java.lang.reflect.Field;

/**
 * 通用对话框父类
 */
public abstract class MMBaseDialog extends Dialog {
    /**
     * Called after each show or hide animation ends. A null listener is allowed and skipped.
     */
    public MMAnimationListener mmAnimationListener;
    /**
     * When set, this view slides in and out vertically. When null, show() and dismiss() fall back
     * to fading dialogAlpha or to no animation at all.
     */
    public View dialogTranslation;
    /**
     * Fades together with the slide, and acts as the backdrop: tapping it dismisses the dialog
     * while it is cancelable.
     */
    public View dialogAlpha;
    public Window dialogWindow;
    private MMAnimationUtils animationUtils;
    private Context mContext;
    /**
     * Mirrors the value passed to setCancelable so the backdrop click in show() can respect it.
     */
    private boolean cancelable = true;
    /**
     * True while a show or hide animation runs. New show or hide requests are dropped while it is
     * set, not queued.
     */
    private boolean isAnimationStart = false;

    public MMBaseDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        initMMBase();
    }

    public MMBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initMMBase();
    }

    /**
     * 设置执行动画时长
     *
     * @param dt 时间
     **/
    public static void setDuration(int dt) {
        // Static, so the new duration applies to every dialog of this type created or animated
        // afterwards.
        duration = dt;
    }

    private static int duration = 350;

    /**
     * 动画监听,每次执行完之后回调
     */
    public interface MMAnimationListener {
        void onShowAninEnd();

        void onHideAnimEnd();
    }

    /**
     * 设置动画执行完监听事件
     */
    public void setMmAnimationListener(MMAnimationListener mmAnimationListener) {
        this.mmAnimationListener = mmAnimationListener;
    }

    private void initMMBase() {
        animationUtils = new MMAnimationUtils();
        dialogWindow = getWindow();
        // The window adds no dimming. Any fade comes from animating dialogAlpha.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Replaces the window animation style. Motion on show and dismiss comes from the animators
        // in this class.
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation_null);

        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialogWindow.setStatusBarColor(Color.TRANSPARENT);
        try {
            // Reaches into a platform-internal class by reflection. If the class or field is
            // missing or inaccessible, the exception is swallowed and the status bar keeps its
            // default tint.
            Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
            Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
            field.setAccessible(true);
            field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
        } catch (Exception ignored) {

        }

        // Outside touches do not cancel the window itself. Backdrop taps are handled by the click
        // listener set in show().
        setCanceledOnTouchOutside(false);
    }


    /**
     * 隐藏动画
     *
     * @param fromY 开始位置
     * @param toY   结束位置
     */
    private void hideAnimator(int fromY, int toY) {
        if (isAnimationStart) {
            return;
        }
        // Slides between fromY and toY. With toY set to the screen height, the content ends fully
        // below the screen.
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(dialogTranslation, "translationY", fromY, toY);
        outAnim.removeAllListeners();
        outAnim.setDuration(duration);
        outAnim.addListener(getHideListener());
        outAnim.start();
        // The fade runs in parallel with the slide. Only the slide's end listener performs the
        // real dismiss.
        animationUtils.setHideAnimation(dialogAlpha, duration);
    }

    /**
     * 显示动画
     *
     * @param fromY 开始位置
     * @param toY   结束位置
     */
    private void showAnimator(int fromY, int toY) {
        if (isAnimationStart) {
            return;
        }
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(dialogTranslation, "translationY", fromY, toY);
        inAnim.removeAllListeners();
        inAnim.setDuration(duration);

        inAnim.addListener(getShowListener());
        inAnim.start();
        animationUtils.setShowAnimation(dialogAlpha, duration);
    }

    @Override
    public void dismiss() {
        // Only a fading view: the window closes in the fade's end callback, before the listener is
        // notified.
        if (dialogTranslation == null && dialogAlpha != null) {
            animationUtils.setHideAnimation(dialogAlpha, duration, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationStart = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationStart = false;
                    MMBaseDialog.super.dismiss();
                    if (mmAnimationListener != null) {
                        mmAnimationListener.onHideAnimEnd();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (dialogTranslation == null) {
            // No animated views, so close immediately.
            super.dismiss();
        } else {
            // The real dismiss happens in getHideListener after the slide reaches the bottom.
            hideAnimator(0, ScreenUtils.getScreenHeight(mContext));
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

    @Override
    public void show() {
        // Shown first so the views are attached before any animation starts on them.
        super.show();
        if (dialogTranslation == null && dialogAlpha != null) {
            animationUtils.setShowAnimation(dialogAlpha, duration, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationStart = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mmAnimationListener != null) {
                        mmAnimationListener.onShowAninEnd();
                    }
                    isAnimationStart = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (dialogTranslation != null) {
            // Starts one screen height below and slides up to its laid-out position.
            showAnimator(ScreenUtils.getScreenHeight(mContext), 0);
        }

        if (dialogAlpha != null) {
            // Set again on every show. The tap is ignored while cancelable is false.
            dialogAlpha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelable) {
                        dismiss();
                    }
                }
            });
        }
    }


    private Animator.AnimatorListener getHideListener() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimationStart = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Here the listener is notified before the window closes, which is the reverse of
                // the fade-only path in dismiss().
                isAnimationStart = false;
                if (mmAnimationListener != null) {
                    mmAnimationListener.onHideAnimEnd();
                }
                MMBaseDialog.super.dismiss();
            }

            // A cancelled Animator still receives onAnimationEnd afterwards, so the flag is
            // cleared and the dialog closes there.
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
    }

    private Animator.AnimatorListener getShowListener() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimationStart = true;
                if (dialogTranslation != null) {
                    // Made visible only when the slide starts, so a layout can keep the content
                    // hidden until then.
                    dialogTranslation.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mmAnimationListener != null) {
                    mmAnimationListener.onShowAninEnd();
                }
                isAnimationStart = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
    }

}
