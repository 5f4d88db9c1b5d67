/*
 * Shows a no-Wi-Fi notice from activity_no_wifi_dialog and closes it when the confirm text is
 * tapped. Page view and session time are reported to Umeng analytics between onResume and onPause.
 */
package com.renrania.reader.net;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.R;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

/**无wifi时的提示界面
 * 
 *
 */
public class NoWifiDialogActivity extends BaseActivity{
	protected static final String TAG = "NoNetDialogActivity";
	private int position;
	@InjectView(R.id.tvConfrim)private TextView tvConfrim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_wifi_dialog);
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name here must match the one passed to onPageEnd in onPause for the page timing
		// to pair up.
		MobclickAgent.onPageStart("NoWifiDialogActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	    
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NoWifiDialogActivity");
		MobclickAgent.onPause(this); 
	}
	
	private void setListener(){
		tvConfrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns the user to the screen that opened this notice.
				NoWifiDialogActivity.this.finish();
			}
		});
	}
}
