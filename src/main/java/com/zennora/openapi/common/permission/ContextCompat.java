/*
 * Decides whether the app holds a permission, picking the check by the app's target SDK and the
 * running platform level. Apps targeting M or later get the platform's own check; for older
 * targets, ROMs that RomUtil flags in the branches below are reported as denied, and otherwise
 * checkPermission combines the manifest grant with the app-op mode. The target SDK is read once
 * and cached in a static volatile field. byPass is passed along but never changes the result.
 */
package com.zennora.openapi.common.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

final class ContextCompat
{
	/**
	 * Sentinel for a target SDK that is not yet read or could not be read.
	 */
	public static final int INVALID_TARGET_SDK_VERSION = -1;
	public static final int PERMISSION_DENIED_APP_OP = -2;
	/**
	 * Public and volatile, so a value set elsewhere skips the package lookup; threads racing on
	 * the first call each read the same package info.
	 */
	public static volatile int sTargetVersion = INVALID_TARGET_SDK_VERSION;

	private static int loadTargetSdkVersion(Context cxt) {
		if(sTargetVersion != INVALID_TARGET_SDK_VERSION) {
			return sTargetVersion;
		}

		try {
			// On failure sTargetVersion stays at the sentinel, so this call denies and the next
			// call retries.
			sTargetVersion = cxt.getPackageManager().getPackageInfo(
					cxt.getPackageName(), 0).applicationInfo.targetSdkVersion ;
		} catch (Throwable t) {
			// ignore
		}

		return sTargetVersion;
	}

	/**
	 * @param   context
	 *              Context to use.
	 * @param   permission
	 *              The name of the permission being checked.
	 * @param 	byPass
	 *  			No effect.
	 * @return  the permission check result as
	 *          {@link PackageManager#PERMISSION_GRANTED} or
	 *          {@link PackageManager#PERMISSION_DENIED}.
	 */
	public static int checkSelfPermission(Context context, String permission, boolean byPass) {
		if (context == null) {
			return PackageManager.PERMISSION_DENIED;
		}

		int targetVer = loadTargetSdkVersion(context);
		// With no known target SDK, every permission is reported as denied.
		if(targetVer == INVALID_TARGET_SDK_VERSION) {
			return PackageManager.PERMISSION_DENIED;
		}

		int sdkVer = Build.VERSION.SDK_INT;
		if(targetVer >= Build.VERSION_CODES.M) {
			// Context.checkSelfPermission exists only from M; older platforms use checkPermission
			// with this process's pid and uid, which gives the same answer.
			return sdkVer >= Build.VERSION_CODES.M ? context.checkSelfPermission(permission)
					: context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
		}

		// Check permission only by ourselves.
		if ((sdkVer >= Build.VERSION_CODES.P) && RomUtil.isMiui() && Manifest.permission.READ_PHONE_STATE.equals(permission)) {
			// MIUI 上 READ_PHONE_STATE 假设权限未开启。
			return PackageManager.PERMISSION_DENIED;
		} else if (RomUtil.isOppo() || RomUtil.isVivo()) {
			// OPPO、VIVO 直接返回拒绝
			return PackageManager.PERMISSION_DENIED;
		} else {
			// checkPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED, so comparing
			// with 0 maps its result through unchanged.
			if(checkPermission(context, permission, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName(), byPass) == 0) {
				return PackageManager.PERMISSION_GRANTED;
			} else {
				return PackageManager.PERMISSION_DENIED;
			}
		}
	}

	public static int checkPermission(Context cxt, String permission,
									   int pid, int uid, String packageName, boolean byPass) {
		if(cxt.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
			return PackageManager.PERMISSION_DENIED;
		}

		// A permission that has no matching app op is treated as denied here.
		String op = AppOpsManagerCompat.permissionToOp(permission);
		if(op == null) {
			return PackageManager.PERMISSION_DENIED;
		}

		if(packageName == null) {
			// Without a package name, the first package sharing the uid is used; the call from
			// checkSelfPermission always supplies one.
			String[] packages = cxt.getPackageManager().getPackagesForUid(uid);
			if(packages == null || packages.length <= 0) {
				return PackageManager.PERMISSION_DENIED;
			}
			packageName = packages[0];
		}

		AppOpsManager appOpsManager = (AppOpsManager)cxt.getSystemService(Context.APP_OPS_SERVICE);

		// Any mode other than MODE_ALLOWED, including MODE_DEFAULT, counts as denied.
		if(appOpsManager.checkOp(op, uid, packageName) == AppOpsManager.MODE_ALLOWED) {
			return PackageManager.PERMISSION_GRANTED;
		}

		return PackageManager.PERMISSION_DENIED;
	}
}
