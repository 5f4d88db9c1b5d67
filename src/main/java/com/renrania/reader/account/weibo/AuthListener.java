package com.renrania.reader.account.weibo;

import android.app.Activity;

import com.renrania.reader.account.AccountCallback;

/**
 * Keeps the activity and callback it is given; exposes no methods.
 */
public class AuthListener
{
	private Activity mContext;
	private AccountCallback mCallback;

	public AuthListener(Activity activity, AccountCallback callback)
	{
		mContext = activity;
		mCallback = callback;
	}

}
