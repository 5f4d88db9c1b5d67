/*
 * Shares to Weibo using the text and image that were left in GlobalParams before this activity
 * started. It has no screen of its own. In onCreate it checks that the Weibo client is installed
 * and registers the app. It then builds one multi-message and sends it, and finishes the activity
 * at once.
 */
package com.renrania.reader.sina.weibo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.renrania.reader.GlobalParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * Posts the share set up in GlobalParams to Weibo: the title and link as text, plus the share
 * image when there is one; then closes.
 */
public class WBShareActivity extends Activity {
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(this, APP_KEY);
		// Without the client there is nothing to send to, so it shows a toast and closes before
		// touching GlobalParams.
		if (!api.isWeiboAppInstalled()) {
			Toast.makeText(this, "您还未安装微博客户端", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		api.registerApp();
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = new TextObject();
		// The text is the title, a space, then the link.
		message.textObject.text = GlobalParams.share_circle_title + " " + GlobalParams.share_circle_url;
		// The image is added only when a path was set. If the file can't be decoded, decodeFile
		// gives null, and that null is what is handed to the SDK.
		if (GlobalParams.share_weibo_imagePath != null) {
			message.imageObject = new ImageObject();
			message.imageObject.setImageObject(BitmapFactory.decodeFile(GlobalParams.share_weibo_imagePath));
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction tag, so two sends made in
		// different milliseconds carry different tags.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		api.sendRequest(this, request);
		// The activity closes right after the request is handed over; it does not wait for any
		// result from Weibo.
		finish();
	}
}
