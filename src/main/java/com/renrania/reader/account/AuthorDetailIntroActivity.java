/*
 * Renders the full author introduction as HTML in a WebView, with the author's name as the title.
 * No network request is made: the content comes from GlobalParams.authorDetail, which the
 * brief-intro screen sets after parsing its reply. Back finishes with a slide-out animation, and
 * analytics page timing is paired across onResume and onPause.
 */
package com.renrania.reader.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.domain.Author;
import com.renrania.reader.utils.TypefaceUtils;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

/**
 * 作者详情
 */
public class AuthorDetailIntroActivity extends BaseActivity<Author> {
    @InjectView(R.id.tvBack) TextView mBackActionBar;
  @InjectView(R.id.tvTitleActionBar) TextView mTitleActionBar;
    @InjectView(R.id.tvAuthorBriefInfo) WebView tvAuthorBriefInfo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_detail_intro_web_view);
        TypefaceUtils.setOcticons(mTitleActionBar);

        //使用上一页已获取的作者信息
         Author author= GlobalParams.authorDetail;
         // When no author has been stored yet, the WebView and the title stay empty.
         if(author != null) {
             String content=author.getPost_content();
             // With a null base URL the HTML is loaded as "about:blank", so relative links and
             // images in the content are not resolved against any host.
             tvAuthorBriefInfo.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
             mTitleActionBar.setText(author.getAuthor());
         }

        mBackActionBar.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                AuthorDetailIntroActivity.this.finish();
                // Called after finish so the exit uses the slide-out-to-left animation instead of
                // the default one.
                AuthorDetailIntroActivity.this.overridePendingTransition(0, R.anim.out_to_left);
            }
        });
      
    }
  @Override
  protected void onResume() {
    super.onResume();
    // Page start/end and resume/pause are paired so the analytics library can time this page.
    MobclickAgent.onPageStart("AuthorDetailIntroActivity");
    MobclickAgent.onResume(this);
  }
  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("AuthorDetailIntroActivity");
    MobclickAgent.onPause(this);
  }

}
