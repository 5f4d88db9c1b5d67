/*
 * Builds the reader's top bar and a floating button. After the first layout it parks both
 * off-screen, then slides them in or out together over 300ms. The bar moves up by its own height,
 * and the float button moves right by its width plus 17dp. Taps on more, close, share and float go
 * to a listener of the nested interface, which must be set before any tap. A status spacer is made
 * taller by the status bar height so the bar content sits below it.
 */
package com.renrania.reader.views.novel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ScreenUtils;

public class BookTopToolsView extends RelativeLayout {
    private final Context  mContext;

    private OnOnClickListener onOnClickListener;

    private TextView mViewTopToolsTitle;
    private ImageView mViewTopToolsMore;
    private ImageView mViewTopToolsFloat;
    private RelativeLayout mRelativeLayout;

    /**
     * Set at the start of show and hide, so it reflects the last request even while a slide is
     * running.
     */
    private boolean hide = true;
    private boolean isMustShow = false;
    private int statusBarHeight = 0;
    private boolean isFirst =true;

    public BookTopToolsView(Context context) {
        super(context);
        mContext=context;
        init();
    }
    public BookTopToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }
    public BookTopToolsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        init();
    }

    private void init() {
        View view= View.inflate(mContext , R.layout.view_book_top_tools,this);
        mViewTopToolsMore=view.findViewById(R.id.view_top_tools_more);
        mRelativeLayout = view.findViewById(R.id.view_top_tools_rl);
        ImageView mViewTopToolsClose = view.findViewById(R.id.view_top_tools_close);
        ImageView mViewTopToolsShare=view.findViewById(R.id.view_top_tools_share);
        mViewTopToolsTitle=view.findViewById(R.id.view_top_tools_title);
        mViewTopToolsFloat=view.findViewById(R.id.view_top_tools_float);

        // The share control is hidden, though its click handler below is still attached.
        mViewTopToolsShare.setVisibility(View.GONE);
        View mViewStatus = view.findViewById(R.id.v_status);


        // Each handler reads onOnClickListener at tap time, so it must be set before the user
        // taps.
        mViewTopToolsMore.setOnClickListener(v -> onOnClickListener.onClickMore(mViewTopToolsMore));
        mViewTopToolsClose.setOnClickListener(view1 -> onOnClickListener.onClickClose());
        mViewTopToolsShare.setOnClickListener(view1 -> onOnClickListener.onClickShare());
        mViewTopToolsFloat.setOnClickListener(v -> onOnClickListener.onClickFloat());


        // The params object is changed in place before the first layout, adding the status bar
        // height to the height the layout declares.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewStatus.getLayoutParams();
        statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        layoutParams.height += statusBarHeight;



        // Runs on layout because sizes are 0 before it. isFirst stops later layouts from parking
        // views again after show has brought them in.
        mRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (isFirst){
                mRelativeLayout.setTranslationY(-mRelativeLayout.getHeight());
                mViewTopToolsFloat.setTranslationX(mViewTopToolsFloat.getWidth()+ DensityUtils.dp2px(17));
                isFirst = false;
            }
        });

    }


    public boolean isHide(){
        return hide;
    }

    /**
     * Only visibility changes here; the float button's slide offset is still set by show and hide.
     */
    public void hideFloat(){
        mViewTopToolsFloat.setVisibility(GONE);
    }

    public void showFloat(){
        mViewTopToolsFloat.setVisibility(VISIBLE);
    }

    public void mustShow(boolean mustShow){
        this.isMustShow = mustShow;
    }

    /**
     * Does nothing while mustShow is set. Both animations start from an offset of 0, whatever the
     * current position is.
     */
    public void hide(){
        if (isMustShow) return;
        hide = true;
        ObjectAnimator topToolsAnimator = ObjectAnimator.ofFloat(mRelativeLayout,"translationY",0,-mRelativeLayout.getHeight());
        topToolsAnimator.setDuration(300);
        topToolsAnimator.start();
        ObjectAnimator floatAnimator = ObjectAnimator.ofFloat(mViewTopToolsFloat,"translationX",0,mViewTopToolsFloat.getWidth()+DensityUtils.dp2px(17));
        floatAnimator.setDuration(300);
        floatAnimator.start();
    }



    public void setOnOnClickListener(OnOnClickListener onOnClickListener){
        this.onOnClickListener = onOnClickListener;
    }

    /**
     * Does not check isMustShow. It slides both views from their parked offsets back to 0.
     */
    public void show(){
        hide = false;
        ObjectAnimator topToolsAnimator = ObjectAnimator.ofFloat(mRelativeLayout,"translationY",-mRelativeLayout.getHeight(),0);
        topToolsAnimator.setDuration(300);
        topToolsAnimator.start();
        ObjectAnimator floatAnimator = ObjectAnimator.ofFloat(mViewTopToolsFloat,"translationX",mViewTopToolsFloat.getWidth()+DensityUtils.dp2px(17),0);
        floatAnimator.setDuration(300);
        floatAnimator.start();
    }


    public void setTitle(String title){
        mViewTopToolsTitle.setText(title);
    }

    public interface OnOnClickListener {
        void onClickMore(View view);
        void onClickClose();
        void onClickShare();
        void onClickFloat();
    }

}
