/*
 * Shows the confirmation screen reached after a password reset succeeds, or after a new password
 * is set when the caller passes new_password_success. onCreate sets the title and its icon font,
 * then initValue picks the texts, then setListener wires the back view.
 */
package com.renrania.reader.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.R;
import com.renrania.reader.utils.TypefaceUtils;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

/**
 * 找回密码成功页面
 */
public class FindPasswordSuccessActivity extends BaseActivity {
    @InjectView(R.id.tvBack)
    TextView tvBack;
    @InjectView(R.id.tvTitleActionBar)
    TextView tvTitleActionBar;
    @InjectView(R.id.tvSuccessPic)
    TextView tvSuccessPic;
    @InjectView(R.id.tvSuccessInfo)
    TextView tvSuccessInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_success);

        tvTitleActionBar.setText("找回密码");
        // 设置左侧图标的字体
        TypefaceUtils.setOcticons(tvTitleActionBar);
        //数据
        initValue();
        //监听
        setListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FindPasswordSuccessActivity"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindPasswordSuccessActivity");
        MobclickAgent.onPause(this);
    }
    /**
     * 数据
     */
    private void initValue() {
        // Defaults to false, so without this extra the layout's own texts are left unchanged.
        boolean new_password_success = getIntent().getBooleanExtra("new_password_success", false);
        if(new_password_success) {// 新密码修改成功
            tvSuccessPic.setText("新密码设置成功");
            tvSuccessInfo.setText("请牢记新密码，返回登录");
        }
    }

    /**
     * 监听
     */
    private void setListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back only closes this screen; no result is returned to the caller.
                finish();
            }
        });

    }

}
