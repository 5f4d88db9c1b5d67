/*
 * Shows a one-line result prompt after a favorite action, reading the shared flag
 * GlobalParams.isCollect to pick its text. It also registers itself in the shared
 * GlobalParams.collectActivity list, creating the list if needed.
 */
package com.renrania.reader.prompt;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;

import java.util.ArrayList;

/**
 * 收藏结果提示界面
 */
public class FavoIndicateActivity extends Activity {

	protected static final String TAG = "LoginAndGetInfoActivity";

	private TextView custom_pb;

	private AnimationDrawable animationBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保存当前activity到全局集合中
		if (GlobalParams.collectActivity == null) {
			GlobalParams.collectActivity = new ArrayList<Activity>();
		}
		// The list is emptied before adding, so it holds only the newest instance. Earlier
		// instances are dropped from the list but not finished.
		GlobalParams.collectActivity.clear();

		GlobalParams.collectActivity.add(this);

		setContentView(R.layout.activity_favorite_indicator);

		// 控件初始化
		initView();
	}

	private void initView() {
		custom_pb = (TextView) findViewById(R.id.custom_pb);
		// The text reflects the flag only at creation time. Later changes to isCollect do not
		// update a screen already shown.
		if (GlobalParams.isCollect) {
			custom_pb.setText("收藏成功");
		} else {
			custom_pb.setText("取消收藏");
		}
	}

}
