/* Stand-in for the old WeChat SDK's IWXAPI. WeChat is not on the device: it reports itself not
 * installed and accepts no request. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendAuth.Req req);

    boolean sendReq(SendMessageToWX.Req req);
}
