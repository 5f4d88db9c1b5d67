/*
 * Boolean permission checks; most run through hasPermission into
 * ContextCompat.checkSelfPermission, and any exception there becomes false. The location,
 * phone-state and Wi-Fi-state checks first read WKPermissionConfig switches and return false when
 * they are off, and the phone-state check returns true unchecked when
 * PermissionConfig.enforceGetImei is set. hasWifiInfoPermission and hasAppListPermission decide
 * without checking any permission.
 */
package com.zennora.openapi.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zennora.openapi.common.WKPermissionConfig;

/**
 * 检查权限工具类
 */
public class PermissionUtils {

	/**
	 * OPPO、VIVO 上视为没有获取 Wi-Fi 信息的权限
	 */
	public static boolean hasWifiInfoPermission(Context context, boolean byPass)
	{
        // context and byPass are ignored; the answer depends only on RomUtil's detection.
        return !RomUtil.isOppo() && !RomUtil.isVivo();
    }

	/**
	 * 低级检查权限
	 */
	public static boolean hasPermission(Context context, String permission, boolean byPass) {
		try {
			// Exceptions, such as from package or system services, count as not granted.
			int ret = ContextCompat.checkSelfPermission(context, permission, byPass);
			if (ret == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * 检查是否拥有存储权限
	 */
	public static boolean checkStoragePermissionGranted(Context context) {

		return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
	}

	/**
	 * 检查是否拥有存储读取权限
	 */
	public static boolean checkStorageReadPermissionGranted(Context context) {
		return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, false);
	}

	/**
	 * 检查是否拥有定位权限
	 */
	@SuppressWarnings("deprecation")
	public static boolean checkLocationPermissionGranted(Context context) {
		if(!WKPermissionConfig.isAllowGrantLocation()) {
			return false;
		}

		// byPass is true exactly when PermissionConfig.couldGetLocation is false, though
		// ContextCompat does not act on it.
		return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION,
				!PermissionConfig.couldGetLocation);
	}

	/**
	 * 检查是否拥有粗定位权限
	 */
	public static boolean checkCoarseLocationPermissionGranted(Context context) {
		if(!WKPermissionConfig.isAllowGrantLocation()) {
			return false;
		}

		return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION,
				!PermissionConfig.couldGetLocation);
	}

	/**
	 * 检查是否拥有蓝牙权限
	 */
	public static boolean checkBluetoothPermissionGranted(Context context) {

		return hasPermission(context, Manifest.permission.BLUETOOTH, false);
	}

	/**
	 * 是否存在appList获取权限，当前总是返回 true
	 */
	public static boolean hasAppListPermission(Context context, boolean maybeFish) {
		// The result is discarded; the call only makes RomUtil run its one-time detection and
		// cache the ROM name.
		RomUtil.isEmui();
		return true;
	}

	/**
	 * 检查是否拥有快速指纹权限
	 */
	public static boolean checkUseFingerprintPermissionGranted(Context context) {
		return hasPermission(context, Manifest.permission.USE_FINGERPRINT, false);
	}

	/**
	 * 检查是否拥有IMEI权限
	 */
	public static boolean checkReadPhoneStatePermissionGranted(Context context) {
		// The config switch is tested before enforceGetImei, so an off switch wins even when
		// enforcement is on.
		if(!WKPermissionConfig.isAllowGrantIMEI()) {
			return false;
		}

		// 若获取IMEI开关开启则直接当做已授予
		if(PermissionConfig.enforceGetImei) {
			return true;
		}

		return hasPermission(context, Manifest.permission.READ_PHONE_STATE, false);
	}

	/**
	 * 检查是否拥有Wifi状态权限
	 */
	public static boolean checkWifiStatePermissionGranted(Context context) {
		if(!WKPermissionConfig.isallowGrantWifiState()) {
			return false;
		}

		return hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE, false);
	}
}
