/*
 * Shows one comic strip under a custom action bar that carries only its title. onCreate installs
 * the action bar, then takes a position from the launching Intent and uses it to index the shared
 * GlobalParams.mSeeMoreList. That entry supplies the attachment's width and height and the series
 * title. The width and height size the ImageView to the screen width at the same aspect ratio.
 */
package com.renrania.reader.comicstrip;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.callback.AnimateFirstDisplayListener;
import com.renrania.reader.utils.TypefaceUtils;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import roboguice.inject.InjectView;

public class DetailComicStripActivity1 extends BaseActivity{

    private static final String TAG = "DetailComicStripActivity";
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**设置返回按钮向上的箭头,设置条目的名字和显示下一条的按钮*/
    public ImageView mBackActionBar;
    public ImageView mNextActionBar;
    public TextView mTitleActionBar;
    /**
     * RoboGuice fills this from the layout once the content view is set, so it is usable only
     * after setContentView.
     */
    @InjectView(R.id.ivDetailComicStrip)
    ImageView ivDetailComicStrip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_detail_comic_strip);
        // Inflated without a parent, so its size is set explicitly below: full screen width and
        // the default action-bar height.
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_no_next,null);
        //设置宽度
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mScreenWidth,
                getResources().getDimensionPixelSize(R.dimen.action_bar_default_height));
        actionBarView.setLayoutParams(params);
        mBackActionBar = (ImageView)actionBarView.findViewById(R.id.ivBackActionBar);
        mNextActionBar = (ImageView) actionBarView.findViewById(R.id.ivNextActionBar);
        mTitleActionBar = (TextView) actionBarView.findViewById(R.id.tvTitleActionBar);
        TypefaceUtils.setOcticons(mTitleActionBar);
        mActionBar = getSupportActionBar();
        mActionBar.setCustomView(actionBarView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        // Only the title stays visible.
        mBackActionBar.setVisibility(View.GONE);
        mNextActionBar.setVisibility(View.GONE);
        /**接收数据*/
        Intent dataIntent=getIntent();
        dataIntent.getIntExtra("series_id",0);
        // Defaults to 0 when absent, and must be a valid index into GlobalParams.mSeeMoreList.
        int position = dataIntent.getIntExtra("position", 0);
        int screenWidth = GlobalParams.screenWidth;
        int attachWidth = GlobalParams.mSeeMoreList.get(position).getAttachment().getWidth();
        int attachHight =  GlobalParams.mSeeMoreList.get(position).getAttachment().getHeight();
        // The float cast avoids integer division: an 800x1200 attachment gives 1.5, so a
        // 1080-pixel-wide screen yields a 1620-pixel-high image. A zero width makes the ratio
        // infinite or NaN.
        float scaleH = (float) attachHight / attachWidth;
        Log.i(TAG, "=2==screenWidth:" + GlobalParams.screenWidth + "图片宽:" + attachWidth + "图片高:" +
                attachHight + "图片比例:" + scaleH + "显示宽:" + screenWidth + "显示高:" + (int) (screenWidth * scaleH));
        FrameLayout.LayoutParams paramsIv = new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * scaleH));
        ivDetailComicStrip.setLayoutParams(paramsIv);

        mTitleActionBar.setText(GlobalParams.mSeeMoreList.get(position).getSeries_title());

    }
}
