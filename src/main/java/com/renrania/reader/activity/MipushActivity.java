/*
 * Handles a push notification click. onMessage parses the JSON "body" extra into a UMessage,
 * derives an action number and a parameter string from it, hands them to Navigator and closes
 * itself. While alive, the activity is kept in ManManAppliction's activity list.
 */
package com.renrania.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.navigator.Navigator;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MipushActivity extends UmengNotifyClickActivity {
	private static String TAG = "com.renrania.reader.activity.MipushActivity";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ManManAppliction.addActivities(this);
	}

	@Override
	public void onMessage(Intent intent){
		super.onMessage(intent);  
		String body = intent.getStringExtra("body");

		try {
			UMessage msg = new UMessage(new JSONObject(body));
			String aciton="";
			String params="";
			// A "go_url" message becomes action 4 with the message URL as params. Otherwise the
			// "aciton" and "params" extras are used, or "0" for both when there are no extras.
			if("go_url".equals(msg.after_open)){
				aciton="4";
				params=msg.url;
			}else{
				if(msg.extra != null){
					aciton = msg.extra.get("aciton");
					params = msg.extra.get("params");
				}else{
					aciton = "0";
					params = "0";
				}
			}
			int action;
			// A null or empty aciton counts as action 0.
			if(!TextUtils.isEmpty(aciton)){
				action=Integer.parseInt(aciton);
			}else{
				action=0;

			}
			Navigator.pushToActivityWithAction(this, action,params,true);
			finish();
			Log.i("MipushActivity----",body);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("MipushActivity----",String.valueOf(e.getMessage()));
			MainActivity.startMainActivity(this, 0, true);
			finish();
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ManManAppliction.removeActivities(this);
	}
	
}
