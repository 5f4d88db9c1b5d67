/*
 * Wraps a ConfigProvider so callers always get a usable value. Each String getter returns "" when
 * the result is null or an Exception is thrown, and getVersionCode returns 0 on an Exception. Only
 * Exception is caught, so an Error still propagates to the caller.
 */
package com.zennora.data.open;

import android.content.Context;

/**
 * Wraps a ConfigProvider; any exception or null value yields "" (or 0).
 */
public final class SafeInfoAccess {
	private ConfigProvider info;
	private Context mContext;

 	public SafeInfoAccess(Context mContext,ConfigProvider info) {
		super();
		this.mContext=mContext;
		this.info = info;
	}

 	public final String getLanguage() {
		try {
			String r = info.getLanguage();
			return r == null ? "" : r;
		} catch (Exception e) {
		}
		return "";
	}

	public final int getVersionCode() {
		try {
			// A null info throws NullPointerException, which is caught here, so the result is 0.
			return info.getVersionCode();
		} catch (Exception e) {
		}
		return 0;
	}

	public final String getVersionName() {
		try {
			String r = info.getVersionName();
			return r == null ? "" : r;
		} catch (Exception e) {
		}
		return "";
	}

	public final String getChannel() {
		try {
			String r = info.getChannel();
			return r == null ? "" : r;
		} catch (Exception e) {
		}
		return "";
	}

	public final String getAppId() {
		try {
			String r = info.getAppId();
			return r == null ? "" : r;
		} catch (Exception e) {
		}
		return "";
	}

	public final String getUserId() {
		try {
			String r = info.getUserId();
			return r == null ? "" : r;
		} catch (Exception e) {
		}
		return "";
	}

	public final String getDeviceId() {
		try {
			String r = info.getDeviceId();
			return r == null ? "" : r;
		} catch (Exception e) {
		}
		return "";
	}

	public final String getAndroidId() {
		try {
			String r = info.getAndroidId();
			return r == null ? "" : r;
		} catch (Exception e) {
		}
		return "";
	}

}
