/* Stand-in for the Weibo SDK's WeiboShareSDK: hands out an IWeiboShareAPI for a device without
 * Weibo. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean isWeiboAppInstalled() {
                return false;
            }

            public boolean registerApp() {
                return false;
            }

            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return false;
            }

            public void shareMessageToWeiyou(Activity activity, Bundle bundle) {
            }
        };
    }
}
