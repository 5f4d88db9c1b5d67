/*
 * Shares the web page described by GlobalParams to WeChat through the WeChat SDK, in the scene
 * given by scene(). The Activity does all its work in onCreate and always finishes there, so it
 * never shows a screen of its own.
 */
package com.renrania.reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sends the page set up in GlobalParams (share_circle_*) to a WeChat chat, then closes.
 */
public class ShareToFriendsActivity extends Activity {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * WeChat scene the page goes to.
	 */
	protected int scene() {
		// Subclasses override this method to choose a different WeChat scene.
		return SendMessageToWX.Req.WXSceneSession;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// Without the WeChat app, the Activity shows a toast and ends before registering or
		// sending anything.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		api.registerApp(APP_ID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = GlobalParams.share_circle_url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = GlobalParams.share_circle_title;
		msg.description = GlobalParams.share_description;
		// A missing path, or a file that cannot be decoded, leaves the message without a
		// thumbnail.
		Bitmap thumb = GlobalParams.share_circle_imagePath == null ? null : BitmapFactory.decodeFile(GlobalParams.share_circle_imagePath);
		if (thumb != null) {
			// The image is forced to 100×100, so a non-square picture is stretched.
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 100, 100, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene();
		api.sendReq(req);
		// The Activity finishes right after sending, without waiting for WeChat's answer.
		finish();
	}
}
