/*
 * A simpler share panel on the same layout, with no animation or share events. Cancel and an
 * outside tap finish it. The WeChat-friend option only registers the app with the WeChat API
 * object built in onCreate, and the circle option opens SendToWXActivity.
 */
package com.renrania.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrania.reader.wxapi.SendToWXActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享一些功能
 * 
 */
public class MyCustomControllerActivity2 extends Activity
{

	private IWXAPI api;
	private TextView tvWeiXin;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_custom_controller);

		// 选择菜单页面底部
		findViewById(R.id.selectDialogFinish).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// 选择菜单页面-标题栏-取消
		findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// The API object is created once here and used later by the friend option's click handler.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

		tvWeiXin = (TextView) findViewById(R.id.tvWeiXin);
		tvWeiXin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only registers the app id; no message is sent and the panel stays open.
				api.registerApp("YOUR_WECHAT_APP_ID");

			}
		});

		findViewById(R.id.tvWeiXinCircle).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				 // The panel stays open under SendToWXActivity, unlike cancel, which finishes it.
				 Intent intent = new Intent(MyCustomControllerActivity2.this, SendToWXActivity.class);
				 startActivity(intent);

			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
