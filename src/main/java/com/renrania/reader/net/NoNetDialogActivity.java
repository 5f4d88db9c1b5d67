/*
 * Shows a no-network notice from activity_no_net_dialog and reports its page view and session time
 * to Umeng analytics while it is in the foreground.
 */
package com.renrania.reader.net;

import android.os.Bundle;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.R;
import com.umeng.analytics.MobclickAgent;

/**无网络时的提示界面
 * 
 *
 */
public class NoNetDialogActivity extends BaseActivity{
	protected static final String TAG = "NoNetDialogActivity";
	private int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_net_dialog);
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause under the same TAG name.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	    
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this); 
	}
	
	private void setListener(){
	}
}
