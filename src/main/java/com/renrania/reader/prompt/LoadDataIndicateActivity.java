/*
 * Shows an animated progress indicator while user info loads. It publishes itself through
 * GlobalParams.indicateActivity, overwriting any earlier reference.
 */
package com.renrania.reader.prompt;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;

/**
 * 获取用户信息(获取用户信息进度提示)
 */
public class LoadDataIndicateActivity extends Activity {

	protected static final String TAG = "LoginAndGetInfoActivity";

	private TextView custom_pb;

	private AnimationDrawable animationBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalParams.indicateActivity = this;

		setContentView(R.layout.activity_get_userinfo);
	
		// 控件初始化
		initView();
	}

	private void initView() {
		custom_pb = (TextView) findViewById(R.id.custom_pb);
		// 启动进度条
		animationBackground = (AnimationDrawable) custom_pb.getBackground();
		animationBackground.start();
	}

}
