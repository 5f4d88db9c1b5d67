/*
 * Builds the reader's bottom toolbar from a layout. It starts parked below its position and slides
 * in and out by animating its own translationY. Taps on the chapter, menu, night, setting and
 * tip-back controls go through onClick to a listener of the nested interface, which must be set
 * before any tap. The seek bar uses a 0–1000 scale by default. refreshProgressTip turns the bar's
 * position into a percentage shown in a tip row, and hide always closes that row. isNightMode
 * starts from stored preferences and flips locally on each night tap.
 */
package com.renrania.reader.views.novel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StringUtils;
import com.zennora.lib_common.utils.SPUtils;

public class BookBottomToolsView extends RelativeLayout implements View.OnClickListener{

    private View view;
    private Context mContext;

    public TextView tvBottomToolsNight;
    public ImageView ivBottomToolsNight;
    public LinearLayout llBottomToolsMenu;
    public LinearLayout llBottomToolsNight;
    public LinearLayout llBottomToolsSetting;
    public LinearLayout llBottomTools;
    private LinearLayout rlReadPageTip;
    private TextView tvReadPageTipProgress;
    private TextView tvReadPageTipTitle;
    private ImageView ivReadPageTipBack;
    public TextView tvBottomToolsNextChapter;
    public TextView tvBottomToolsPreChapter;
    public SeekBar sbBottomToolsChapterProgress;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private Handler handler;
    /**
     * True while the bar is off-screen. Show and hide change it only when their animation ends, so
     * during a slide it still reports the old state.
     */
    private boolean hide = true;
    private boolean isNightMode = false;
    /**
     * Makes sure the off-screen offset is applied only once, on the first layout pass, when
     * llBottomTools has a real height.
     */
    private boolean isFirst = true;
    /**
     * When true, hide does nothing; show is not affected.
     */
    private boolean isMustShow = false;

    private OnClickListener onClickListener;

    public BookBottomToolsView(Context context){
        super(context);
        this.mContext=context;
        init();
    }
    public BookBottomToolsView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext=context;
        init();
    }
    public BookBottomToolsView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.mContext=context;
        init();
    }

    private void init(){
        handler=new Handler();
        // Reads the stored night flag, defaulting to false. After that, this view keeps its own
        // copy and flips it on each night tap.
        isNightMode = (Boolean) SPUtils.get("share_data", "is_night", Boolean.FALSE);
        // Inflating with this view as root attaches the layout as children, so findViewById works
        // on either this or view.
        view= View.inflate(mContext, R.layout.view_book_bottom_tools,this);
        initView(view);

    }

    private void initView(View view) {
        tvBottomToolsPreChapter = findViewById(R.id.tv_bottom_tools_pre_chapter);
        sbBottomToolsChapterProgress = view.findViewById(R.id.sb_bottom_tools_chapter_progress);
        tvBottomToolsNextChapter = view.findViewById(R.id.tv_bottom_tools_next_chapter);
        tvBottomToolsNight = view.findViewById(R.id.tv_bottom_tools_night);
        llBottomToolsMenu = view.findViewById(R.id.ll_bottom_tools_menu);
        ivBottomToolsNight = view.findViewById(R.id.iv_bottom_tools_night);
        llBottomToolsNight = view.findViewById(R.id.ll_bottom_tools_night);
        llBottomToolsSetting = view.findViewById(R.id.ll_bottom_tools_setting);
        rlReadPageTip = view.findViewById(R.id.ll_read_page_tip);
        ivReadPageTipBack = view.findViewById(R.id.iv_read_page_tip_back);
        tvReadPageTipProgress = view.findViewById(R.id.tv_read_page_tip_progress);
        tvReadPageTipTitle = view.findViewById(R.id.tv_read_page_tip_title);
        llBottomTools = view.findViewById(R.id.ll_bottom_tools);
        // Heights are 0 before layout, so the offset waits for this callback. The listener stays
        // registered, so isFirst is what stops later layouts from pushing the bar back off-screen
        // after show.
        llBottomTools.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirst){
                    setTranslationY(llBottomTools.getHeight());
                    isFirst = false;
                }
            }
        });
        llBottomToolsNight.setOnClickListener(this);
        llBottomToolsMenu.setOnClickListener(this);
        tvBottomToolsNextChapter.setOnClickListener(this);
        tvBottomToolsPreChapter.setOnClickListener(this);
        llBottomToolsSetting.setOnClickListener(this);
        ivReadPageTipBack.setOnClickListener(this);

        // Applies the label and icon for the stored mode; it does not flip the flag.
        toggleNightMode();
        // With a max of 1000, refreshProgressTip can show progress to 0.1 percent.
        sbBottomToolsChapterProgress.setMax(1000);
    }

    /**
     * Shows the mode the user would switch to. In night mode the label uses the morning text and
     * the brightness icon; otherwise it uses the night text and the night icon.
     */
    private void toggleNightMode() {
        if (isNightMode) {
            tvBottomToolsNight.setText(StringUtils.getString(R.string.novel_read_mode_morning));
            ivBottomToolsNight.setImageResource(R.drawable.ic_brightness_plus);
        } else {
            tvBottomToolsNight.setText(StringUtils.getString(R.string.novel_read_mode_night));
            ivBottomToolsNight.setImageResource(R.drawable.ic_novel_night);
        }
    }

    public void hide(){
        if (isMustShow) return;
        // A new animator is built on each call from the bar's current height. It slides the whole
        // view down by that height over 300ms.
        hideAnimator = ObjectAnimator.ofFloat(this,"translationY",0,llBottomTools.getHeight());
        // The progress tip is hidden right away, not when the slide ends.
        rlReadPageTip.setVisibility(GONE);
        hideAnimator.setDuration(300);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hide=true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimator.start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_bottom_tools_pre_chapter:
                onClickListener.onClickPre();
                break;
            case R.id.tv_bottom_tools_next_chapter:
                onClickListener.onClickNext();
                break;
            case R.id.ll_bottom_tools_menu:
                onClickListener.onClickMenu();
                break;
            case R.id.ll_bottom_tools_night:
                // Flips the mode, gives the listener the new value, then updates the label and
                // icon to match.
                if (isNightMode) {
                    isNightMode = false;
                } else {
                    isNightMode = true;
                }
                onClickListener.onClickNight(isNightMode);
                toggleNightMode();
                break;
            case R.id.ll_bottom_tools_setting:
                onClickListener.onClickSetting();
                break;
            case R.id.iv_read_page_tip_back:
                onClickListener.onClickTipBack();
                break;
        }
    }

    public void refreshProgressTip(NovelDetailChildBean chapterData,boolean show){
        float max = sbBottomToolsChapterProgress.getMax();
        float chapterProgress = sbBottomToolsChapterProgress.getProgress();
        // Converts the seek bar position to a percentage before formatting. For example, progress
        // 250 with max 1000 gives 25.
        tvReadPageTipProgress.setText(CommonUtils.formatReadProgress(chapterProgress*100/max));
        tvReadPageTipTitle.setText(chapterData.getTitle());
        // The tip is made visible only when show is true. A tip that is already visible just gets
        // new text, and a false show never hides it.
        if (rlReadPageTip.getVisibility()==GONE&&show){
            rlReadPageTip.setVisibility(VISIBLE);
        }
    }

    public void hideProgressTip(){
        rlReadPageTip.setVisibility(GONE);
    }

    public void setSeekBarEnabled(boolean enabled){
        if (sbBottomToolsChapterProgress==null){
            return;
        }
        sbBottomToolsChapterProgress.setEnabled(enabled);
    }

    public boolean isHide(){
        return hide;
    }

    public void mustShow(boolean mustShow){
        this.isMustShow = mustShow;
    }

    /**
     * Inside this class the nested OnClickListener hides View.OnClickListener by name. This setter
     * therefore overloads View's setter, taking the toolbar listener, and leaves View's own setter
     * unchanged.
     */
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener){
        sbBottomToolsChapterProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Changing the max changes the scale that refreshProgressTip divides by.
     */
    public void setSeekBarMax(int max){
        if (sbBottomToolsChapterProgress==null){
            return;
        }
        sbBottomToolsChapterProgress.setMax(max);
    }

    public void setSeekBarProgress(int progress){
        if (sbBottomToolsChapterProgress==null){
            return;
        }
        sbBottomToolsChapterProgress.setProgress(progress);
    }

    public void show(){
        // Slides up from one bar height below to the laid-out position, whatever isMustShow or the
        // current state is.
        showAnimator = ObjectAnimator.ofFloat(this,"translationY",llBottomTools.getHeight(),0);
        showAnimator.setDuration(300);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hide=false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator.start();

    }

    public interface OnClickListener{
        void onClickPre();
        void onClickNext();
        void onClickMenu();
        void onClickNight(boolean isNight);
        void onClickSetting();
        void onClickTipBack();
    }

}
