/*
 * Forwards app-op notes and permission-to-op lookups straight to the AppOpsManager system service;
 * as @TargetApi(23) marks, it should only be reached on API level 23 or later.
 */
package com.zennora.openapi.common.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;

@TargetApi(23)
class AppOpsManagerCompat23
{
	public static int noteProxyOp(Context context, String op, String proxiedPackageName)
	{
		return context.getSystemService(AppOpsManager.class)
				.noteProxyOp(op, proxiedPackageName);
	}
	public static int noteOp(Context context, String op, int uid, String packageName)
	{
		return context.getSystemService(AppOpsManager.class)
				.noteOp(op, uid, packageName);
	}

	public static String permissionToOp(String permission)
	{
		return AppOpsManager.permissionToOp(permission);
	}
}
