/*
 * A share panel that rolls up from the bottom. Each share target logs two analytics events, one
 * for the channel and one for the content source chosen by GlobalParams.share_from. Both carry the
 * shared title and url held in map_ekv, and then the target's share activity opens. Cancel, an
 * outside tap and the Weibo and WeChat-friend options close through finishLayout's roll-down
 * animation. The WeChat-circle option finishes at once.
 */
package com.renrania.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.sina.weibo.WBShareActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享一些功能
 * 
 */
public class MyCustomControllerActivity extends Activity
{

	private TextView tvWeiXin;

	private LinearLayout share_dialog_linearlayout;

	private Animation rollDownAnimation;
	/**
	 * Event attributes shared by every click handler; filled once in onCreate, so later changes to
	 * the GlobalParams share fields are not reflected while the panel is open.
	 */
	private Map<String, String> map_ekv = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_custom_controller);

		// 获取布局背景控件
		share_dialog_linearlayout = (LinearLayout) findViewById(R.id.share_dialog_linearlayout);

		// 进入弹出窗口动画
		Animation rollUpAnimation = AnimationUtils
				.loadAnimation(MyCustomControllerActivity.this, R.anim.pub_roll_up);
		share_dialog_linearlayout.startAnimation(rollUpAnimation);

		// Loaded once here and reused by finishLayout for every close.
		rollDownAnimation = AnimationUtils
				.loadAnimation(MyCustomControllerActivity.this, R.anim.pub_roll_down);

		initView();

		// Filled after initView, which is fine because the handlers only read the map when
		// clicked.
		map_ekv.put("title", GlobalParams.share_circle_title);
		map_ekv.put("url", GlobalParams.share_circle_url);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onPageStart/onPageEnd bracket this screen for page tracking, alongside the session
		// calls.
		MobclickAgent.onPageStart("MyCustomControllerActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("MyCustomControllerActivity");
		MobclickAgent.onPause(this);

	}

	private void initView()
	{

		// 选择菜单页面底部
		findViewById(R.id.selectDialogFinish).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finishLayout();
			}
		});

		// 选择菜单页面-标题栏-取消
		findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finishLayout();
			}
		});

		// 微博分享
		findViewById(R.id.tvSina).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Here only "TM", "HB" and "ZT" log events; any other share_from value, null
				// included, logs nothing but still opens the share.
				if ("TM".equals(GlobalParams.share_from))
				{
					MobclickAgent.onEvent(MyCustomControllerActivity.this,
							"share_comicstrip_weibo", map_ekv);

					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_comicstrip",
							map_ekv);
				}
				else if ("HB".equals(GlobalParams.share_from))
				{
					MobclickAgent
							.onEvent(MyCustomControllerActivity.this, "share_cartoon_weibo", map_ekv);

					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_cartoon", map_ekv);
				}
				else if ("ZT".equals(GlobalParams.share_from))
				{
					MobclickAgent
							.onEvent(MyCustomControllerActivity.this, "share_topic_weibo", map_ekv);

					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_topic", map_ekv);
				}

				Intent intent = new Intent(MyCustomControllerActivity.this, WBShareActivity.class);
				// 1 标识是微博分享
				intent.putExtra("position", 1);
				startActivity(intent);
				// The share activity is started first; this panel then plays its roll-down and
				// finishes only when the animation ends.
				finishLayout();
			}
		});

		// 微信好友分享
		tvWeiXin = (TextView) findViewById(R.id.tvWeiXin);
		tvWeiXin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Unlike the Weibo handler, the else branch counts any other share_from value as a
				// topic, e.g. "HB" logs "share_cartoon_wxfriend" and "share_cartoon", while null
				// logs "share_topic_wxfriend" and "share_topic".
				if ("TM".equals(GlobalParams.share_from))
				{
					MobclickAgent.onEvent(MyCustomControllerActivity.this,
							"share_comicstrip_wxfriend", map_ekv);

					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_comicstrip",
							map_ekv);
				}
				else if ("HB".equals(GlobalParams.share_from))
				{
					MobclickAgent.onEvent(MyCustomControllerActivity.this,
							"share_cartoon_wxfriend", map_ekv);

					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_cartoon",
							map_ekv);
				}
				else
				{
					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_topic_wxfriend",
							map_ekv);

					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_topic", map_ekv);
				}

				Intent intent = new Intent(MyCustomControllerActivity.this,
						ShareToFriendsActivity.class);
				// 2标识是微信好友分享
				intent.putExtra("position", 2);

				startActivity(intent);
				finishLayout();

			}
		});

		// 微信朋友圈
		findViewById(R.id.tvWeiXinCircle).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if ("TM".equals(GlobalParams.share_from))
				{
					MobclickAgent.onEvent(MyCustomControllerActivity.this,
							"share_comicstrip_wxcircle", map_ekv);

					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_comicstrip",
							map_ekv);
				}
				else if ("HB".equals(GlobalParams.share_from))
				{
					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_cartoon_wxcircle",
							map_ekv);

					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_cartoon",
							map_ekv);
				}
				else
				{
					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_topic_wxcircle",
							map_ekv);

					MobclickAgent.onEvent(MyCustomControllerActivity.this, "share_topic", map_ekv);
				}

				Intent intent = new Intent(MyCustomControllerActivity.this,
						ShareToCircleActivity.class);

				startActivity(intent);
				// Finishes at once, skipping the roll-down animation and fade used by the other
				// options.
				finish();

			}
		});
	}

	/**
	 * Plays the roll-down animation and finishes with a fade when it ends; fillAfter keeps the
	 * panel at its rolled-down position so it does not jump back into view before finish runs.
	 */
	private void finishLayout()
	{
		share_dialog_linearlayout.startAnimation(rollDownAnimation);
		rollDownAnimation.setFillAfter(true);
		rollDownAnimation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				finish();
				overridePendingTransition(0, R.anim.fade_out);
			}
		});
	}

}
