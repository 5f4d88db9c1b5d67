/*
 * Stores the uid and token of a Weibo sign-in in private preferences, using the keys "uid" and
 * "access_token".
 */
package com.renrania.reader.utils;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token in the "com_weibo_sdk_android" preferences.
 */
public class AccessTokenKeeper {

    /**
     * Only these two values are written; other fields of the token are not kept.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .apply();
    }
}
