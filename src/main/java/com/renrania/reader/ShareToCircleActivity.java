package com.renrania.reader;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Sends the page set up in GlobalParams (share_circle_*) to WeChat Moments, then closes.
 */
public class ShareToCircleActivity extends ShareToFriendsActivity {
	@Override
	protected int scene() {
		return SendMessageToWX.Req.WXSceneTimeline;
	}
}
