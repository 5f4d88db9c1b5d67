/*
 * Shows an author's avatar and intro, with a custom action bar and a CartoonBookFragment below.
 * onCreate inflates the action bar, fetches author info by authorUser alone and adds the fragment.
 * mHandler passes the reply to parseData, which fills mDataObject, and then setDataForView reads
 * that object. setDataForView also stores the author in GlobalParams.authorDetail for
 * AuthorDetailIntroActivity.
 */
package com.renrania.reader.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.domain.Author;
import com.renrania.reader.fragment.CartoonBookFragment;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.TypefaceUtils;

import java.net.URLEncoder;

import roboguice.inject.InjectView;

/**
 * 查看作者详情：包括帖子
 */
public class AuthorBriefIntroActivity1 extends BaseActivity<Author> {
    /**
     * Uses the same log tag as AuthorBriefIntroActivity, so log lines from both screens look
     * alike.
     */
    protected static final String TAG = "AuthorBriefIntroActivity";
    @InjectView(R.id.ivAuthorAvatar) ImageView ivAuthorAvatar;
    /**
     * Looked up from the inflated action-bar view rather than injected, since they live in the
     * custom action bar and not in the content layout.
     */
    public ImageView mBackActionBar;
    public ImageView mNextActionBar;
    public TextView mTitleActionBar;
    @InjectView(R.id.tvAuthorIntro) TextView tvAuthorIntro;
    @InjectView(R.id.tvAuthor) TextView tvAuthor;
    @InjectView(R.id.tvSeeMore) TextView tvSeeMore;
    private static final int GET_AUTHOR_INFO = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_brief_intro);
        //自定义actionBar（没有下一页）
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_no_next, null);
        // Width is mScreenWidth and height is the action_bar_default_height dimension, so the
        // custom bar fills the bar's full width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreenWidth, getResources().getDimensionPixelSize(R.dimen.action_bar_default_height));
        actionBarView.setLayoutParams(params);
        mBackActionBar = (ImageView) actionBarView.findViewById(R.id.ivBackActionBar); // 上一页
        mNextActionBar = (ImageView) actionBarView.findViewById(R.id.ivNextActionBar);  // 下一页
        mTitleActionBar = (TextView) actionBarView.findViewById(R.id.tvTitleActionBar);
        TypefaceUtils.setOcticons(mTitleActionBar);

        mActionBar = getSupportActionBar();
        // The custom view takes the place of the default bar content, and the home icon is hidden.
        mActionBar.setCustomView(actionBarView); 
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        //先隐藏上一页和下一页按钮
        mBackActionBar.setVisibility(View.GONE);
        mNextActionBar.setVisibility(View.GONE);
        
        Intent dataIntent = getIntent();
        String authorUser=dataIntent.getStringExtra("authorUser");
        String authorName=dataIntent.getStringExtra("username");
        // The display name is shown after the "作者：" label; a null extra appears as the text
        // "null".
        tvAuthor.setText("作者："+authorName);
        try {
            // Only authorUser is sent; unlike AuthorBriefIntroActivity, no logged-in username is
            // added.
            subUrl="getAuthorInfo/?authorUser="+URLEncoder.encode(authorUser,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply reaches mHandler with what == GET_AUTHOR_INFO.
        Utils.getDataFromNetParams(subUrl, GET_AUTHOR_INFO, mHandler);

        CartoonBookFragment cartoonBookFragment = new CartoonBookFragment();                 
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,cartoonBookFragment).commitAllowingStateLoss();        
        mTitleActionBar.setText(authorName);
        // Both buttons were hidden above and are shown again here once their icons are set.
        mNextActionBar.setImageDrawable(getResources().getDrawable(R.drawable.iv_favourite));
        mNextActionBar.setVisibility(View.VISIBLE);
        mBackActionBar.setImageDrawable(getResources().getDrawable(R.drawable.iv_to_left));
        mBackActionBar.setVisibility(View.VISIBLE);
        mBackActionBar.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                AuthorBriefIntroActivity1.this.finish();
                AuthorBriefIntroActivity1.this.overridePendingTransition(0, R.anim.out_to_left);
            }
        });
      
        mNextActionBar.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
            }
        });
        
        tvSeeMore.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(AuthorBriefIntroActivity1.this,AuthorDetailIntroActivity.class);
                // Opened with no extras; the detail screen relies on GlobalParams.authorDetail,
                // set by setDataForView.
                startActivity(intent);
            }
        });
        
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_AUTHOR_INFO:                   
                    String data=(String) msg.obj;
                    Log.i(TAG, "getAuthorInfo:"+data);
                    // parseData must run first because it stores the parsed object in mDataObject,
                    // which setDataForView reads.
                    parseData(data,"Author");  //模型
                    setDataForView();
                    break;
                default:
                    break;
            }
        };
    };

    /** 根据网络数据为View 填充数据  */
    protected void setDataForView() {
        // If parsing failed, author is null; it is still written to GlobalParams.authorDetail, and
        // the views stay unchanged.
        Author author=(Author) mDataObject;
        GlobalParams.authorDetail=author;
        if(author!=null){
            imageLoader.displayImage(author.getAuthor_avatar(), ivAuthorAvatar, options, animateFirstListener);
            // post_content is shown as plain text here, whereas the detail screens load it as HTML
            // in a WebView.
            tvAuthorIntro.setText(author.getPost_content());
        }
    }
}
