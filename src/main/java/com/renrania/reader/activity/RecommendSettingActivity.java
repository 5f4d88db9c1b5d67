/*
 * Shows one toggle for personalized recommendations and stores its state as an int under
 * "recommend_switch" in the "share_data" preferences: 1 for on, 0 for off, with 1 when nothing is
 * stored. onCreate only sets the layout, toolbar and view, so the empty init, initData and
 * initListener hooks are not called here. Each change is written at once and followed by a restart
 * tip.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.renrania.reader.R;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.zennora.lib_common.utils.SPUtils;

/**
 * 个性化推荐设置页面
 */
public class RecommendSettingActivity extends BaseActivity {
    public ToggleButton recommendSwitch;

    public static void startActivity(Activity context){
        Intent intent = new Intent(context, RecommendSettingActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void init() {

    }

    @Override
    public void initView() {
        recommendSwitch = (ToggleButton) findViewById(R.id.setting_recommend);
        //获取偏好设置值
        int switchFlag = (int) SPUtils.get("share_data","recommend_switch",1);
        // Any stored value other than 1 shows the switch as off, e.g. 0 gives unchecked.
        boolean isChecked = switchFlag == 1;
        // The state is set before the listener is attached, so loading the saved value neither
        // writes it back nor shows the tip.
        recommendSwitch.setChecked(isChecked);
        recommendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SPUtils.put("share_data","recommend_switch",1);

                }else {
                    SPUtils.put("share_data","recommend_switch",0);
                }
                // Shown after every change, in either direction.
                ToastUtils.show(getString(R.string.tv_restart_tip));
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public String onPageName() {
        return null;
    }

    public final void initToolbar() {
        SecondaryPageTitleView toolbar = (SecondaryPageTitleView)findViewById(R.id.toolbar);
        toolbar.setTitle("个性化推荐设置");
        // Clicking the title bar closes the page.
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_setting);
        initToolbar();
        initView();
    }
}
