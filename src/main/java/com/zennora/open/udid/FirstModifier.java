package com.zennora.open.udid;

import android.text.TextUtils;

/**
 * Who sends: app, partner, channel, SDK version, device id and the action asked for.
 */
public final class FirstModifier implements RequestModifier {
    private static void put(RequestBody2 body, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            body.extras.put(key, value);
        }
    }

    @Override
    public RequestBody2 apply(RequestBody2 body, RequestParams params) {
        put(body, "appId", params.appId);
        put(body, "pid", params.partnerId);
        put(body, "chanId", params.channelId);
        put(body, "sdkVer", params.sdkVersion);
        put(body, "dhid", params.dhid);
        put(body, "st", params.serviceCode);
        put(body, "action", params.action);
        return body;
    }
}
