/*
 * Shows the full author introduction as HTML in a WebView under a custom action bar, taking its
 * data from GlobalParams.authorDetail rather than from the network. onCreate inflates the bar,
 * hides both buttons, fills the WebView and the title, and then shows only the back button again.
 * So mNextActionBar stays GONE, and its listener is never reached through the visible UI. Back
 * shows a short toast and finishes with a slide-out animation.
 */
package com.renrania.reader.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.domain.Author;
import com.renrania.reader.utils.TypefaceUtils;

import roboguice.inject.InjectView;

/**
 * 作者详情
 */
public class AuthorDetailIntroActivity1 extends BaseActivity<Author> {
    public ImageView mBackActionBar;
    public ImageView mNextActionBar;
    public TextView mTitleActionBar;
    @InjectView(R.id.tvResume) TextView tvResume;
    @InjectView(R.id.tvAuthorBriefInfo) WebView tvAuthorBriefInfo;
    @InjectView(R.id.tvAuthorInfo) TextView tvAuthorInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_detail_intro);
        //自定义actionBar（没有下一页）
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_no_next, null);
        // Sized to mScreenWidth by the action_bar_default_height dimension so the custom bar spans
        // the full width.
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
        
        //使用上一页已获取的作者信息
         Author author= GlobalParams.authorDetail;
         // When no author has been stored yet, the WebView and the title stay empty.
         if(author != null) {
             String content=author.getPost_content();
             // A null base URL loads the HTML as "about:blank", so relative links in post_content
             // do not resolve against any host.
             tvAuthorBriefInfo.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
             mTitleActionBar.setText(author.getAuthor());
         }
        mBackActionBar.setImageDrawable(getResources().getDrawable(R.drawable.iv_to_left));
        // Only the back button is made visible again; the next button keeps the GONE state set
        // above.
        mBackActionBar.setVisibility(View.VISIBLE);

        mBackActionBar.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                // The toast is shown before finish so it still appears while the activity closes.
                Toast.makeText(AuthorDetailIntroActivity1.this, "关闭成功", Toast.LENGTH_SHORT).show();
                AuthorDetailIntroActivity1.this.finish();
                // Called after finish so the exit uses the slide-out-to-left animation.
                AuthorDetailIntroActivity1.this.overridePendingTransition(0, R.anim.out_to_left);
            }
        });
      
        mNextActionBar.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                Toast.makeText(AuthorDetailIntroActivity1.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        });
        
    }
}
