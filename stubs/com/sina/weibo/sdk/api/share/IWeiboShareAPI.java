/* Stand-in for the Weibo SDK's IWeiboShareAPI. The Weibo app is not on the device: it reports
 * itself not installed and sends nothing. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.os.Bundle;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    void shareMessageToWeiyou(Activity activity, Bundle bundle);
}
