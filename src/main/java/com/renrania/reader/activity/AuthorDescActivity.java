/*
 * Shows an author's avatar, nickname, introduction and information text from the AuthorInfoBean
 * passed in the launching intent, with a close button that ends the page. onCreate looks up the
 * views, reads the extra, then fills the views and wires the close button. Nothing is fetched from
 * the network.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.AuthorInfoBean;

/**
 * 作者描述页面 包括作者和自己作品的描述
 */
public class AuthorDescActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private so a binder in the same package can assign them directly.
     */
    TextView tvComicTitle;
    ImageView ivClose;
    SimpleDraweeView sdvAvatar;
    TextView tvName;
    TextView tvComicDesc;
    TextView tvProfile;

    private AuthorInfoBean authorInfo;


    /**
     * Uses the same "AuthorInfoBean" extra key that onCreate reads back.
     */
    public static void startAuthorDescActivity(Activity context,AuthorInfoBean authorInfo){
        Intent intent =new Intent(context, AuthorDescActivity.class);
        intent.putExtra("AuthorInfoBean",authorInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_desc);
        // The views are looked up after setContentView and before initData, which writes to them.
        tvComicTitle = (TextView) findViewById(R.id.tv_comic_title);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        sdvAvatar = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvComicDesc = (TextView) findViewById(R.id.tv_comic_desc);
        tvProfile = (TextView) findViewById(R.id.tv_profile);
        // Read before initData, which returns early and leaves every view empty when this is null.
        authorInfo= (AuthorInfoBean) getIntent().getSerializableExtra("AuthorInfoBean");
        initData();
        initListener();

    }


    @Override
    public void initView() {

    }


    @Override
    public void initListener() {
        ivClose.setOnClickListener(this);
    }


    @Override
    public void initData() {
        if(authorInfo==null) return ;
        sdvAvatar.setImageURI(Uri.parse(authorInfo.getAvatar()));
        tvName.setText(authorInfo.getNickname());
        // The introduction goes to the description text and the information goes to the profile
        // text.
        tvComicDesc.setText(authorInfo.getIntroduction());
        tvProfile.setText(authorInfo.getInformation());
    }



    @Override
    public void init() {

    }

    @Override
    public String onPageName()
    {
        return  "作者个人简介页";
    }


    /**
     * Only the close button is registered with this listener; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.iv_close:
                 finish();
                 break;
             default:break;
         }
    }


    /**
     * Back ends the page the same way the close button does.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
