/*
 * Bottom toolbar of the comic reading page: it inflates view_bottom_tools, forwards most button
 * taps to the host's OnClickListener and slider drags to OnSeekBarChangeListener, and slides
 * itself off screen and back. Night mode and the teenager-mode flag are read from the "share_data"
 * preferences at construction, and night mode is written back whenever it is toggled. The hide and
 * isMustShow flags are shared by hide() and show(), so a repeated call does nothing until the
 * state flips. Both listeners must be set before the user can tap or drag, because the forwarding
 * handlers call them directly.
 */
package com.renrania.reader.views.readpageview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.KeyboardUtils;
import com.renrania.reader.utils.StartSPUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.NumberTextView;
import com.renrania.reader.views.dialog.BindPhoneDialog;
import com.zennora.lib_common.utils.SPUtils;

public class BottomToolsView extends RelativeLayout {
    public LinearLayout mViewBottomTools;
    public EditText mViewBottomToolsEdit;
    public TextView mViewBottomToolsLast;
    public ImageView mViewBottomToolsLike;
    public RelativeLayout mViewBottomToolsRlLike;
    public ImageView mViewBottomToolsShare;
    public NumberTextView mViewBottomToolsTvLike;
    public LinearLayout mViewBottomToolsRight;
    public TextView mViewBottomToolsNext;
    public SeekBar mViewBottomToolsSeekBar;
    public TextView mViewBottomToolsSeekBarTv;
    public RadioButton mViewBottomToolsHd;
    public TextView mViewBottomToolsMenu;
    public TextView mViewBottomToolsSend;
    public TextView mViewBottomToolsTip;
    public RadioButton mViewBottomToolsNight;
    public RelativeLayout mViewBottomToolsU;
    public RelativeLayout mViewBottomToolsU1;
    public ImageView mViewBottomToolsIvReply;
    public NumberTextView mViewBottomToolsTvReply;
    public RelativeLayout mViewBottomToolsRlReply;
    private Context mContext;
    private View view;
    /**
     * True while the bar is off screen. It is set at the start of hide() and cleared at the start
     * of show(), not when the animations finish.
     */
    private boolean hide = false;
    private boolean isNight = false;
    private boolean isHD = false;
    /**
     * This is the value reported to onClickAutoPlay when the Hd button is tapped. setAutoPlay
     * stores the opposite of its argument here, so it starts true and becomes false after
     * setAutoPlay(true).
     */
    private boolean isAutoPaly = true;
    /**
     * When true, hide() returns without moving anything. show() does not check this flag.
     */
    private boolean isMustShow = false;
    private OnClickListener onClickListener;
    public OnSeekBarChangeListener onSeekBarChangeListener;
    public BottomToolsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BottomToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BottomToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Reading the saved night state lets the radio button below match the mode stored by the
        // last toggle. It defaults to false when nothing is saved.
        isNight = (Boolean) SPUtils.get("share_data", "is_night", false);
        isHD = (Boolean) SPUtils.get("share_data", "is_hd", true);
        view = View.inflate(mContext, R.layout.view_bottom_tools, this);
        mViewBottomToolsLike = view.findViewById(R.id.view_bottom_tools_like);
        mViewBottomToolsSeekBar = view.findViewById(R.id.view_bottom_tools_seek_bar);
        mViewBottomToolsSeekBarTv = view.findViewById(R.id.view_bottom_tools_seek_bar_tv);
        mViewBottomToolsU1 = view.findViewById(R.id.view_bottom_tools_u1);
        mViewBottomToolsU = view.findViewById(R.id.view_bottom_tools_u);
        mViewBottomToolsRight = view.findViewById(R.id.view_bottom_tools_right);
        mViewBottomTools = view.findViewById(R.id.view_bottom_tools_ll);
        mViewBottomToolsTvLike = view.findViewById(R.id.view_bottom_tools_tv_like);
        mViewBottomToolsRlLike = view.findViewById(R.id.view_bottom_tools_rl_like);
        mViewBottomToolsShare = view.findViewById(R.id.view_bottom_tools_share);
        mViewBottomToolsIvReply = view.findViewById(R.id.view_bottom_tools_iv_reply);
        mViewBottomToolsTvReply = view.findViewById(R.id.view_bottom_tools_tv_reply);
        mViewBottomToolsRlReply = view.findViewById(R.id.view_bottom_tools_rl_reply);
        // A comment state of 0 hides the reply counter and the U group. Later, setAutoPlay(false)
        // shows U again only when the state is exactly 1.
        if(StartSPUtils.getComicCommentState() == 0){//评论是否开放
            mViewBottomToolsRlReply.setVisibility(GONE);
            mViewBottomToolsU.setVisibility(GONE);
        }
        mViewBottomToolsEdit = view.findViewById(R.id.view_bottom_tools_edit);
        mViewBottomToolsSend = view.findViewById(R.id.view_bottom_tools_send);
        mViewBottomToolsMenu = view.findViewById(R.id.view_bottom_tools_menu);
        mViewBottomToolsLast = view.findViewById(R.id.view_bottom_tools_last);
        mViewBottomToolsNext = view.findViewById(R.id.view_bottom_tools_next);
        mViewBottomToolsTip = view.findViewById(R.id.view_bottom_tools_tip);
        mViewBottomToolsNight = view.findViewById(R.id.view_bottom_tools_night);
        mViewBottomToolsHd = view.findViewById(R.id.view_bottom_tools_hd);
        mViewBottomToolsNight.setChecked(isNight);
        mViewBottomToolsLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClickUp();
            }
        });
        mViewBottomToolsNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClickNext();
            }
        });
        mViewBottomToolsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked first, then for a bound phone number. Only a logged-in user
                // with a non-empty phone number gets focus and the soft keyboard.
                // onClickCommentEdit is still called after whichever branch runs. The cast
                // requires the context to be a BaseActivity.
                if (!UserUtils.getIsLogin(mContext)) {
                    Navigator.navigateToLoginDialogActivity((BaseActivity) mContext, 1001);
                } else {
                    if (!TextUtils.isEmpty(UserUtils.getPhoneNumber(mContext))) {
                        mViewBottomToolsEdit.setFocusable(true);
                        mViewBottomToolsEdit.setFocusableInTouchMode(true);
                        mViewBottomToolsEdit.requestFocus();
                        KeyboardUtils.openKeybord(mViewBottomToolsEdit, mContext);
                    } else {
                        BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(mContext);
                        bindPhoneDialog.show();
                    }
                }
                onClickListener.onClickCommentEdit(v);
            }
        });
        mViewBottomToolsRlReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClickComment(view);
            }
        });
        mViewBottomToolsSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClickSend(v);
            }
        });
        mViewBottomToolsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClickMenu(view);
            }
        });
        mViewBottomToolsNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles isNight and asks the hosting BaseActivity to switch theme, so the
                // context must be a BaseActivity. It then relabels the button and saves the state
                // under is_night, which init reads back next time. setChecked keeps the radio
                // button in step with isNight.
                if (!isNight) {
                    isNight = true;
                    ((BaseActivity) mContext).changeToNight(1048);
                    mViewBottomToolsNight.setText(R.string.comic_read_mode_night);
                } else {
                    isNight = false;
                    ((BaseActivity) mContext).changeToDay();
                    mViewBottomToolsNight.setText(R.string.comic_read_mode_morning);
                }
                SPUtils.put("share_data", "is_night", isNight);
                mViewBottomToolsNight.setChecked(isNight);
            }
        });
        mViewBottomToolsHd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored isAutoPaly is reported without being toggled here. The label and the
                // state change only when setAutoPlay is called.
                onClickListener.onClickAutoPlay(isAutoPaly);
            }
        });
        mViewBottomToolsTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClickTip(view);
            }
        });
        mViewBottomToolsRlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClickLike(view);
            }
        });
        mViewBottomToolsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClickShare();
            }
        });
        mViewBottomToolsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so programmatic progress changes do not echo
                // back. The value is offset by 2: progress 0 is reported and shown as "2/12", and
                // progress 10 as "12/12".
                if(fromUser) {
                    onSeekBarChangeListener.onProgressChanged(progress + 2);
                    mViewBottomToolsSeekBarTv.setText((progress + 2) + "/12");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mViewBottomToolsSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This stops the scrolling parent from taking over the drag gesture. Returning
                // false leaves the event to the SeekBar's own handling.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // In teenager mode the right panel and the tip button start hidden.
        // setToolsRightVisibility later refuses to reveal the panel while that mode is on.
        if((Boolean) SPUtils.get("share_data",SPUtils.TEENAGER_MODEL,false)){
            mViewBottomToolsRight.setVisibility(GONE);
            mViewBottomToolsTip.setVisibility(GONE);
        }else {
            mViewBottomToolsRight.setVisibility(VISIBLE);
            mViewBottomToolsTip.setVisibility(VISIBLE);
        }

    }

    /**
     * Empties the comment box and drops its focus, so getEditText returns an empty string
     * afterwards.
     */
    public void clearEditText() {
        mViewBottomToolsEdit.setText("");
        mViewBottomToolsEdit.clearFocus();
    }

    /**
     * Slides the main bar down by 113 dp and the right panel right by 92 dp, each over 500 ms. It
     * returns early if the bar is already hidden or pinned by mustShow(true).
     */
    public void hide() {
        if (isMustShow || hide) {
            return;
        }
        hide = true;
        startYAnimator(0, DensityUtils.dp2px(113f));
        startXAnimator(0, DensityUtils.dp2px(92f));
    }

    /**
     * This horizontal animation has no listener, so only the vertical one drives the end callback.
     */
    private void startXAnimator(int start, int end) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(mViewBottomToolsRight, "translationX", start, end);
        translationX.setDuration(500);
        translationX.start();
    }

    /**
     * onHideEnd fires when this vertical animation finishes. That happens after show() as well as
     * hide(), because both run through this method.
     */
    private void startYAnimator(int start, int end) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mViewBottomTools, "translationY", start, end);
        translationY.setDuration(500);
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onClickListener.onHideEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translationY.start();
    }

    /**
     * Passing true swaps U for U1 and shows the pause label and icon. Passing false hides U1,
     * restores U only when comments are open, and shows the auto-play label. Either way the field
     * ends up as the inverse of the argument.
     */
    public void setAutoPlay(boolean isAutoPaly) {
        this.isAutoPaly = isAutoPaly;
        if (isAutoPaly) {
            this.isAutoPaly = false;
            mViewBottomToolsU.setVisibility(GONE);
            mViewBottomToolsU1.setVisibility(VISIBLE);
            mViewBottomToolsHd.setText("暂停播放");
            mViewBottomToolsHd.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comic_ic_pause_bottom, 0, 0 );
        } else {
            this.isAutoPaly = true;
            if(StartSPUtils.getComicCommentState() == 1){
                mViewBottomToolsU.setVisibility(VISIBLE);
            }
            mViewBottomToolsU1.setVisibility(GONE);
            mViewBottomToolsHd.setText("自动播放");
            mViewBottomToolsHd.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comic_ic_autoplay_bottom, 0, 0 );
        }
    }

    /**
     * The text is trimmed, so input of only spaces comes back as an empty string.
     */
    public String getEditText() {
        return mViewBottomToolsEdit.getText().toString().trim();
    }

    public boolean isAutoPaly() {
        return isAutoPaly;
    }

    public boolean isHide() {
        return hide;
    }

    public void mustShow(boolean isMustShow) {
        this.isMustShow = isMustShow;
    }

    public void setLikeNumber(int likeNumber) {
        mViewBottomToolsTvLike.setNumber(String.valueOf(likeNumber));
    }

    /**
     * A state of 0 selects the like1 drawable. Any other value, including negatives, selects
     * like2.
     */
    public void setLikeVisibility(int likeState) {
        if (likeState == 0) {
            mViewBottomToolsLike.setImageResource(R.drawable.comic_ic_like1_float);
        } else {
            mViewBottomToolsLike.setImageResource(R.drawable.comic_ic_like2_float);
        }
    }

    /**
     * Always switches to like2, then plays a grow animation followed by a return-to-size
     * animation. The second starts from the first's onAnimationEnd, so they run back to back.
     */
    public void setLikeVisibility() {
        mViewBottomToolsLike.setImageResource(R.drawable.comic_ic_like2_float);
        final Animation startAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_animation_scale_larger);
        final Animation endAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_animation_scale_default);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mViewBottomToolsLike.startAnimation(endAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        endAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mViewBottomToolsLike.startAnimation(startAnimation);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Reverses hide() by running the translations from 113 dp and 92 dp back to 0. It checks only
     * the hide flag, so it runs even while mustShow is set.
     */
    public void show() {
        if (!hide) {
            return;
        }
        hide = false;
        startYAnimator(DensityUtils.dp2px(113f), 0);
        startXAnimator(DensityUtils.dp2px(92f), 0);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    /**
     * onHideEnd is driven by the vertical slide animation; the other callbacks fire from taps on
     * the matching views.
     */
    public interface OnClickListener {
        void onClickUp();

        void onClickMenu(View view);

        void onClickNext();

        void onClickSend(View view);

        void onClickLike(View view);

        void onClickTip(View view);

        void onHideEnd();

        void onClickCommentEdit(View view);

        void onClickComment(View view);

        void onClickHD(boolean isHD);

        void onClickAutoPlay(boolean isAutoPlay);

        void onClickShare();
    }

    /**
     * Receives the slider position already offset by 2.
     */
    public interface OnSeekBarChangeListener{
        void onProgressChanged(int progress);
    }
    /**
     * The string goes straight to NumberTextView without being parsed.
     */
    public void setReplyNumber(final String replyNumber) {
        mViewBottomToolsTvReply.setNumber(replyNumber);
    }

    /**
     * The call is ignored in teenager mode, so the panel hidden by init stays hidden. The flag is
     * re-read from preferences on every call.
     */
    public void setToolsRightVisibility(int visibility) {
        boolean isTeenagerMode = (boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false);
        if (isTeenagerMode)return;
        mViewBottomToolsRight.setVisibility(visibility);
    }
}
