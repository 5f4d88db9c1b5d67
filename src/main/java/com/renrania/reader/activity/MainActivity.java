/*
 * Runs the main tabbed screen: four tab views switch a FragmentParentController among parent
 * fragments 0 to 3 inside ll_content, resetting all four icons, checking the chosen one and
 * logging an analytics event. The back key uses a two-press exit: the first press sets a pending
 * flag, shows a toast and posts a delayed message to ExitHandler, and a press while the flag is
 * set finishes the activities and ends the process. Activity results are forwarded to the Umeng
 * SSO handler, and a static method inflates a one-time guide overlay from a ViewStub kept in a
 * static field.
 */
package com.renrania.reader.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renrania.reader.R;
import com.renrania.reader.base.BaseActivity;
import com.renrania.reader.base.MyApplication;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.FragmentParentController;
import com.renrania.reader.utils.MyPreferences;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import unnamed.ExitHandler;
import unnamed.GuideRootClickListener;
import unnamed.GuideButtonClickListener;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Boxed and unboxed in handleBackPress, so it must never hold null; passing null to
	 * setExitPending would make that check throw.
	 */
	private Boolean hasPendingExit = false;

	// 根布局
	private LinearLayout contentLayout;

	// 点击按钮
	private View itemComicTab;
	private View discoveryTab;
	private View telfareTab;
	private View meTab;

	// 图片
	private ImageView itemComicIcon;
	private ImageView discoveryIcon;
	private ImageView telfareIcon;
	private ImageView meIcon;

	private FragmentParentController fragmentController;

	private Handler exitHandler = new ExitHandler(this);

	/**
	 * Returns the value just assigned, so callers can use the new flag directly.
	 */
	public static Boolean setExitPending(MainActivity activity,Boolean flag){
		return activity.hasPendingExit=flag;
	}


	@Override
	public void preInit() {
	}
	
	
	private void initStatusBar() {
		// Tinting needs API 19 or later; older devices keep the default status bar.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
	        //设置状态栏透明
	        setTranslucentStatusBar(true);
	        //需要设置这个才能设置状态栏颜色
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        //设置导航栏颜色
	        tintManager.setNavigationBarTintEnabled(true);
	        //设置状态栏颜色，Color.TRANSPARENT为透明,设置半透明用：0x55000000
	        tintManager.setTintColor(Color.TRANSPARENT);
	        

	    }
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Setting ORs this one bit in, clearing ANDs with its complement, so the window's other
        // flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

	/**
	 * Public static values shared by all instances; dimen is used as the guide image's top margin
	 * and is 0 until something assigns it.
	 */
	public static int dimen;
	public static int attentionDimen ;
	
	/**
	 * Static so that the static showGuideSlide can reach it; it holds a view and so ties to the
	 * activity that found it.
	 */
	private static ViewStub guideSlideStub;
	
	@Override
	public int getLayout() {

		return R.layout.activity_main;
	}

	@Override
	public void initView() {

		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		itemComicTab = findViewById(R.id.ll_item_comic);
		discoveryTab = findViewById(R.id.ll_discovery);
		telfareTab = findViewById(R.id.ll_telfare);
		meTab = findViewById(R.id.ll_me);

		itemComicIcon = (ImageView) findViewById(R.id.iv_item_comic);
		discoveryIcon = (ImageView) findViewById(R.id.iv_discovery);
		telfareIcon = (ImageView) findViewById(R.id.iv_telfare);
		meIcon = (ImageView) findViewById(R.id.iv_me);
		
		guideSlideStub = (ViewStub) findViewById(R.id.guide_root_slide);
		
		initStatusBar();
	}

	@Override
	public void initData() {

		// Built only once; if initData runs again the same controller and its fragments are
		// reused.
		if (fragmentController == null) {
			fragmentController = new FragmentParentController(this, R.id.ll_content);
		}
		// Starts on tab 0 with its icon checked, matching what onClick does for that tab.
		fragmentController.showParentFragment(0);
		itemComicIcon.setImageResource(R.drawable.img_item_comic_checked);
	}

	@Override
	public void initListener() {

		itemComicTab.setOnClickListener(this);
		discoveryTab.setOnClickListener(this);
		telfareTab.setOnClickListener(this);
		meTab.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fragmentController = null;
		// The context check keeps an older instance's destroy from clearing a stub that a newer
		// MainActivity has already stored.
		if (guideSlideStub != null && guideSlideStub.getContext() == this) {
			guideSlideStub = null;
		}
		MyApplication.finishActvities();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 所有点击按钮事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {

		// Every icon is reset first so that exactly one is checked after a click on any of the
		// four tabs; an unknown id leaves all four unchecked.
		resetTabIcons();

		switch (v.getId()) {
		case R.id.ll_item_comic:

			fragmentController.showParentFragment(0);
			itemComicIcon.setImageResource(R.drawable.img_item_comic_checked);
			MobclickAgent.onEvent(this, "40008");
			break;
		case R.id.ll_discovery:

			fragmentController.showParentFragment(1);
			discoveryIcon.setImageResource(R.drawable.img_discovery_checked);
			MobclickAgent.onEvent(this, "40001");
			break;
		case R.id.ll_telfare:
			fragmentController.showParentFragment(2);
			telfareIcon.setImageResource(R.drawable.img_telfare_checked);
			MobclickAgent.onEvent(this, "40002");
			break;

		case R.id.ll_me:
			fragmentController.showParentFragment(3);
			meIcon.setImageResource(R.drawable.img_me_checked);
			MobclickAgent.onEvent(this, "40007");
			break;
		default:
			break;
		}

	}

	private void resetTabIcons() {

		itemComicIcon.setImageResource(R.drawable.img_item_comic_un_checked);
		discoveryIcon.setImageResource(R.drawable.img_discovery_un_checked);
		telfareIcon.setImageResource(R.drawable.img_telfare_un_checked);
		meIcon.setImageResource(R.drawable.img_me_un_checked);

	}

	/** 使用SSO授权必须添加如下代码 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null handler means the request code does not belong to an SSO login, so the result is
		// only passed to super.
		UMSsoHandler ssoHandler = MyApplication.mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only back key-down events are consumed here; the matching key-up and all other keys go
		// to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// Auto-repeat events from holding the key are swallowed, so holding back never counts
			// as the second press.
			if (event.getRepeatCount() == 0) {
				handleBackPress();
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	private void handleBackPress() {
		if (!hasPendingExit) {
			hasPendingExit = true;
			Toast.makeText(MainActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT)
					.show();
			// Message what 0 reaches ExitHandler after 2000 ms.
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			MyApplication.finishActvities();
			System.exit(0);
		}

	}
	
	

	/**
	 * 显示用户指南
	 * 
	 * @param context
	 */
	public static void showGuideSlide(Context context) {

		// The guided flag is keyed by the caller's class name, not by MainActivity's, so each
		// calling screen shows the guide once.
		if(MyPreferences.activityIsGuided(context, context.getClass().getName()))
			return;
		
		try {
			// A ViewStub can inflate only once; a second call, or a null stub, throws and ends in
			// the catch below.
			View guideView = guideSlideStub.inflate();
			RelativeLayout guideRoot = (RelativeLayout) guideView.findViewById(R.id.guide_root);
			ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_guide);
			final Button guideButton = (Button) guideView.findViewById(R.id.btn_guide);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Margins are left 0, top dimen, right 3 dp converted to pixels, bottom 0.
			params.setMargins(0,dimen,DensityUtils.dp2px(3), 0);
			guideImage.setLayoutParams(params);
			
			if(guideRoot==null)
				return;
			
			guideRoot.setOnClickListener(new GuideRootClickListener(guideImage,params,guideButton));
			
			guideButton.setOnClickListener(new GuideButtonClickListener(guideView,context));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
