package com.zennora.open.udid;

import android.content.Context;

/**
 * How one report is addressed and packed.
 */
public final class RequestParams {
    public Context context;
    public String serviceCode, action, appId, appSecret, partnerId, partnerKey, channelId, sdkVersion, dhid, url;
    public boolean encrypted, compressed, signed;
}
