/* Stand-in for the Weibo SDK's WeiboAuth: the app key, redirect URL and scope of a login. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
