/*
 * Shows a permission-explanation panel, fading the whole layout in and out while sliding the inner
 * panel by a tenth of its height. It starts GONE with default title and description strings, and
 * callers can change the text and the animation length through chainable setters. The isShowed
 * flag, kept in step by the setVisibility override, decides whether showByAnim, hideByAnim and
 * switchAnim act. Visibility changes when a show animation starts and when a hide animation ends,
 * and running animations are cancelled when the view leaves the window.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrania.reader.R;
import com.renrania.reader.utils.ConvertUtils;
import com.renrania.reader.utils.SystemUtil;

public class PolicyViewLayout extends FrameLayout {
    private TextView mTvPermissionTitle;
    private TextView mTvPermissionInfo;
    private LinearLayout mPermissionLayout;


    /**
     * True only while visibility is VISIBLE. It is set solely through the setVisibility override,
     * so INVISIBLE also counts as hidden.
     */
    private boolean isShowed = false;
    /**
     * Animation length in ms, 300 by default. Zero or less makes show and hide switch visibility
     * at once.
     */
    private long ANIM_DURATION = 300;
    private AlphaAnimation mAlphaAnimation;
    private TranslateAnimation mTranslateAnimation;


    public PolicyViewLayout(@NonNull Context context) {
        this(context, null);

    }

    public PolicyViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicyViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_policy_view, this);
        mTvPermissionTitle = view.findViewById(R.id.tv_permission_title);
        mTvPermissionInfo = view.findViewById(R.id.tv_permission_info);
        mPermissionLayout = view.findViewById(R.id.permission_layout);
        // Starts hidden. This call goes through the override, so isShowed begins false.
        setVisibility(View.GONE);
        setText(getResources().getString(R.string.policy_ask_phone_title),
                getResources().getString(R.string.policy_ask_phone_desc));

        // When any of the three SystemUtil checks is true, the panel is pinned to the top with an
        // 80dp top margin instead of its layout gravity. The existing params object is changed in
        // place.
        if (SystemUtil.isMiui() || SystemUtil.isEmui() || SystemUtil.isVivo()) {
            if (mPermissionLayout != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPermissionLayout.getLayoutParams();
                lp.gravity = Gravity.TOP;
                lp.topMargin = (int) ConvertUtils.dp2px(getContext(), 80);
            }

        }
    }


    /**
     * Null or empty arguments fall back to the default phone-permission strings, so the panel
     * never shows blank text. Returns this for chaining.
     */
    public PolicyViewLayout setText(String title, String info) {
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.policy_ask_phone_title);
        }
        if (TextUtils.isEmpty(info)) {
            info = getResources().getString(R.string.policy_ask_phone_desc);
        }
        if (mTvPermissionTitle != null) {
            mTvPermissionTitle.setText(title);
        }
        if (mTvPermissionInfo != null) {
            mTvPermissionInfo.setText(info);
        }
        return this;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            isShowed = true;
        } else {
            isShowed = false;
        }

    }

    /**
     * Toggles by isShowed: when shown it hides, otherwise it shows.
     */
    public void switchAnim() {
        if (isShowed) {
            hideByAnim();
        } else {
            showByAnim();
        }
    }


    public void showByAnim() {
        if (isShowed) {
            return;
        }

        if (ANIM_DURATION <= 0) {
            setVisibility(View.VISIBLE);
            return;
        }

        // Slides the panel up from its place by 10% of its own height, e.g. 50px for a 500px
        // panel. fillAfter keeps it raised after the animation ends.
        mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.1f);

        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(ANIM_DURATION);
        mPermissionLayout.startAnimation(mTranslateAnimation);

        mAlphaAnimation = new AlphaAnimation(0, 1);
        mAlphaAnimation.setDuration(ANIM_DURATION);
        mAlphaAnimation.setAnimationListener(null);
        // Visibility, and with it isShowed, switches to VISIBLE only when the fade actually
        // starts, not when this method is called.
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(mAlphaAnimation);

    }

    public void hideByAnim() {
        if (!isShowed) {
            return;
        }

        if (ANIM_DURATION <= 0) {
            setVisibility(View.GONE);
            return;
        }


        // Reverse of the show slide: the panel starts 10% of its height up and returns to its
        // laid-out position.
        mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(ANIM_DURATION);
        mPermissionLayout.startAnimation(mTranslateAnimation);


        mAlphaAnimation = new AlphaAnimation(1, 0);
        mAlphaAnimation.setDuration(ANIM_DURATION);
        mAlphaAnimation.setAnimationListener(null);
        // The layout becomes GONE only once the fade to 0 finishes, so isShowed stays true during
        // the fade.
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(mAlphaAnimation);

    }

    /**
     * Affects only animations started after this call. Returns this for chaining.
     */
    public PolicyViewLayout setAnimDuration(long ms) {
        ANIM_DURATION = ms;
        return this;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The listener is cleared before cancel so that cancelling cannot run the hide listener's
        // onAnimationEnd and change the visibility of a detached view.
        if (mAlphaAnimation != null) {
            mAlphaAnimation.setAnimationListener(null);
            mAlphaAnimation.cancel();
        }


        if (mTranslateAnimation != null) {
            mTranslateAnimation.cancel();
        }
    }
}
