/*
 * Top toolbar of the reading page: it inflates view_top_tools, forwards taps on close, float,
 * history and more to an OnOnClickListener, and slides its upper layout out of view and back.
 * hide() is skipped when the bar is pinned by mustShow(true) or already hidden, and show() is
 * skipped when it is not hidden. The listener must be set before the user taps a forwarded button,
 * because the handlers call it directly.
 */
package com.renrania.reader.views.readpageview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.zennora.lib_common.utils.SPUtils;

public class TopToolsView extends RelativeLayout{
    private Context mContext;
    private View view;
    private RelativeLayout mRelativeLayout,mRelativeLayout1;
    private boolean hide = false;
    private boolean isMustShow = false;
    private OnOnClickListener onOnClickListener;
    private ImageView mViewTopToolsClose;
    private ImageView mViewTopToolsFloat;
    private ImageView mViewTopToolsMore;
    private TextView mViewTopToolsTitle;
    private LinearLayout mViewTopToolsHistory;
    private TextView mViewTopToolsHistoryTitle;
    private ImageButton mViewTopToolsHistoryClose;
    private View mVStatus;
    private int statusBarHeight = 0;

    public TopToolsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TopToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TopToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init(){
        view = View.inflate(mContext, R.layout.view_top_tools,this);
        mViewTopToolsMore = view.findViewById(R.id.view_top_tools_more);
        mRelativeLayout = view.findViewById(R.id.view_top_tools_rl);
        mRelativeLayout1 = view.findViewById(R.id.view_top_tools_rl1);
        mViewTopToolsClose = view.findViewById(R.id.view_top_tools_close);
        mViewTopToolsFloat = view.findViewById(R.id.view_top_tools_float);
        mViewTopToolsTitle = view.findViewById(R.id.view_top_tools_title);
        mViewTopToolsHistory = view.findViewById(R.id.view_top_tools_history);
        mViewTopToolsHistoryTitle = view.findViewById(R.id.view_top_tools_history_title);
        mViewTopToolsHistoryClose = view.findViewById(R.id.view_top_tools_history_close);
        mVStatus = view.findViewById(R.id.v_status);

        //未成年模式
        boolean isTeenagerMode = (boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false);
        // Teenager mode makes More INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (isTeenagerMode) {
            // 是
            mViewTopToolsMore.setVisibility(View.INVISIBLE);
        } else {
            // 否
            mViewTopToolsMore.setVisibility(View.VISIBLE);
        }

        mViewTopToolsMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onOnClickListener.onClickMore(mViewTopToolsMore);
            }
        });

        // Closing the history strip is handled here and does not notify the listener.
        mViewTopToolsHistoryClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHistory();
            }
        });

        mViewTopToolsHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onOnClickListener.onClickHistory();
            }
        });
        mViewTopToolsClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onOnClickListener.onClickClose();
            }
        });

        mViewTopToolsFloat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onOnClickListener.onClickFloat();
            }
        });

        // Grows the status-bar spacer by the device's status bar height. The params object is
        // changed in place during construction, before the view is first laid out.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVStatus.getLayoutParams();
        statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        layoutParams.height +=  statusBarHeight;
    }

    public void hide(){
        if(isMustShow || hide == true){
            return;
        }
        hide = true;

        // The distance is rl1's height plus 0.5 dp, read when hide() runs. Before layout that
        // height is 0, so the bar would move only 0.5 dp.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mRelativeLayout, "translationY", 0f, -(mRelativeLayout1.getHeight() + DensityUtils.dp2px(0.5f) ));
        translationY.setDuration(500);
        translationY.start();
    }

    /**
     * Only the icon changes here; the button stays visible.
     */
    public void hideFloat(){
        mViewTopToolsFloat.setImageResource(R.drawable.read_button_collected);
    }

    public void hideHistory(){
        mViewTopToolsHistory.setVisibility(GONE);
    }

    public boolean isHide(){
        return hide;
    }

    public void mustShow(boolean isMustShow){
        this.isMustShow = isMustShow;
    }

    public void setHistoryTitle(String historyTitle){
        mViewTopToolsHistoryTitle.setText(historyTitle);
    }

    public void setTitle(String title){
        mViewTopToolsTitle.setText(title);
    }

    public void setOnOnClickListener(OnOnClickListener onOnClickListener){
        this.onOnClickListener = onOnClickListener;
    }

    public void show(){
        if(!hide){
            return;
        }
        hide = false;
        // This uses the same distance formula as hide(). If rl1's height has changed since then,
        // the animation starts from a different offset but still ends at 0.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mRelativeLayout, "translationY", -(mRelativeLayout1.getHeight() + DensityUtils.dp2px(0.5f)), 0f);
        translationY.setDuration(500);
        translationY.start();
    }

    /**
     * Only the icon changes here, back to the other drawable; visibility is untouched.
     */
    public void showFloat(){
        mViewTopToolsFloat.setImageResource(R.drawable.read_button_collectr);
    }

    public void showHistory(){
        mViewTopToolsHistory.setVisibility(VISIBLE);
    }

    public interface OnOnClickListener{
        void onClickClose();

        void onClickFloat();

        void onClickHistory();

        void onClickMore(View view);
    }

}
