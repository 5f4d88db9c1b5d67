/*
 * Shows a forgot-password screen that loads no data, so onCreate calls only initView and
 * initListener, and a tap on its frame closes it.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrania.reader.R;

public class TeenagerForgetActivity extends BaseActivity
{
    public RelativeLayout forgetFrame;

    /**
     * 忘记密码
     */
    public static void startActivity(Activity activity)
    {
        activity.startActivity(new Intent(activity, TeenagerForgetActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenager_forget);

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
        forgetFrame = findViewById(R.id.mine_frame_teenager_forget);
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initListener()
    {
        // A tap only finishes this screen, so the user returns to the activity below it, such as
        // the password screen whose reset link opened it.
        forgetFrame.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v)
    {
        finish();
    }

    @Override
    public String onPageName()
    {
        return "teenager_forget_activity";
    }

}
