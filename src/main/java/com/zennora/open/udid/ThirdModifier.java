package com.zennora.open.udid;

import java.util.Locale;

/**
 * The device's system: platform, version, language and the time of sending.
 */
public final class ThirdModifier implements RequestModifier {
    @Override
    public RequestBody2 apply(RequestBody2 body, RequestParams params) {
        body.extras.put("os", "android");
        body.extras.put("osVer", String.valueOf(android.os.Build.VERSION.SDK_INT));
        body.extras.put("lang", Locale.getDefault().getLanguage());
        body.extras.put("ts", String.valueOf(System.currentTimeMillis()));
        return body;
    }
}
