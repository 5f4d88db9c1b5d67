/*
 * Entry screen for turning on teenager mode. The open button starts the password screen in
 * TYPE_CREATE, the outer frame closes this screen, the contact text opens the dialer, and the
 * three agreement texts open web pages in H5Activity. A single listener, the activity itself,
 * handles all six views by id, so initListener must run after initView has found them.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.reader.R;

public class TeenagerOpenActivity extends BaseActivity implements View.OnClickListener
{
    public RelativeLayout frameLayout;
    public TextView       openButton;
    public TextView       describeView;
    public TextView       userAgreementView;
    public TextView       privacyAgreementView;
    public TextView       childAgreementView;

    public static void startTeenagerActivity(Activity activity)
    {
        activity.startActivity(new Intent(activity, TeenagerOpenActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenager_open);

        initView();
        initListener();
    }

    @Override
    public void init()
    {

    }

    @Override
    public void initView()
    {
        frameLayout = findViewById(R.id.mine_frame_teenager_open);
        openButton = findViewById(R.id.mine_btn_teenager_open);
        describeView = findViewById(R.id.mine_tv_teenager_open_describe4);
        userAgreementView = findViewById(R.id.mine_tv_teenager_open_user_agreement);
        privacyAgreementView = findViewById(R.id.mine_tv_teenager_open_privacy_agreement);
        childAgreementView = findViewById(R.id.mine_tv_teenager_open_child_agreement);
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initListener()
    {
        frameLayout.setOnClickListener(this);
        openButton.setOnClickListener(this);
        describeView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyAgreementView.setOnClickListener(this);
        childAgreementView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // A click on any view not matched below falls through every branch and does nothing.
        if (v.getId() == R.id.mine_frame_teenager_open)
        {
            finish();
        }
        else if (v.getId() == R.id.mine_btn_teenager_open)
        {
            // Starts the password flow; this screen is not finished, so it stays below the
            // password steps.
            TeenagerPasswordActivity.startActivity(this, TeenagerPasswordActivity.TYPE_CREATE);
        }
        else if (v.getId() == R.id.mine_tv_teenager_open_describe4) //联系我们
        {
            // ACTION_DIAL only fills the number into the dialer and places no call, so it needs no
            // call permission.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000\u201300000000")));
        }
        else if (v.getId() == R.id.mine_tv_teenager_open_user_agreement) // 用户协议
        {
            // The last argument is the title shown by H5Activity; each agreement link passes its
            // own label.
            H5Activity.startH5Activity(context, "https://m.reader.example/help/contract.html", false, "用户协议");
        }
        else if (v.getId() == R.id.mine_tv_teenager_open_privacy_agreement) // 隐私协议
        {
            H5Activity.startH5Activity(context, "https://m.reader.example/help/privacy.html", false, "隐私协议");
        }
        else if (v.getId() == R.id.mine_tv_teenager_open_child_agreement) // 儿童/青少年使用须知
        {
            H5Activity.startH5Activity(context, "https://m.reader.example/help/privacy.html", false, "儿童/青少年使用须知");
        }
    }

    @Override
    public String onPageName()
    {
        return "teenager_open_page";
    }
}
