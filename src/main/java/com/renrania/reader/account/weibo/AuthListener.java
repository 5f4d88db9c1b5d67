/*
 * Implements the Weibo SDK auth listener so that each outcome results in one callback call.
 */
package com.renrania.reader.account.weibo;

import android.app.Activity;
import android.os.Bundle;

import com.renrania.reader.account.Account;
import com.renrania.reader.account.AccountCallback;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.request.ApiParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Keeps the activity and callback it is given, and turns a Weibo authorization into the open-login
 * params passed to the callback as Account.sina.
 */
public class AuthListener implements WeiboAuthListener
{
	private Activity mContext;
	private AccountCallback mCallback;

	public AuthListener(Activity activity, AccountCallback callback)
	{
		mContext = activity;
		mCallback = callback;
	}

	@Override
	public void onComplete(Bundle values)
	{
		// The token is parsed from the SDK's result bundle; an invalid session is reported the
		// same way as a cancel or an exception.
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
		if (!token.isSessionValid()) {
			mCallback.fail(Account.sina);
			return;
		}
		// Only the uid and token are sent, with loginType Sina; no profile fields such as nickname
		// or avatar are added here, unlike the QQ flow.
		ApiParams params = new ApiParams().with(Constants.RequestAction.getOpenUser());
		params.with("openid", token.getUid());
		params.with("loginType", "Sina");
		params.with("accessToken", token.getToken());
		mCallback.success(Account.sina, params);
	}

	@Override
	public void onCancel()
	{
		mCallback.fail(Account.sina);
	}

	@Override
	public void onWeiboException(WeiboException e)
	{
		// The exception detail is dropped, so the caller sees the same failure as for a cancel.
		mCallback.fail(Account.sina);
	}
}
