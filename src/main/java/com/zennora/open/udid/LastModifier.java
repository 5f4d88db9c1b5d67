package com.zennora.open.udid;

/**
 * Signs a signed report: the url gets the MD5 of the payload and the app secret.
 */
public final class LastModifier implements RequestModifier {
    @Override
    public RequestBody2 apply(RequestBody2 body, RequestParams params) {
        if (params.signed && body.payload != null && params.url != null) {
            params.url += (params.url.contains("?") ? "&" : "?") + "sign=" + Md5Utils.md5(new String(body.payload) + params.appSecret);
        }
        return body;
    }
}
