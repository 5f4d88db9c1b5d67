/*
 * Answers questions about the running app from Android's package and activity managers, caching
 * results in static fields so later calls skip the system lookups. isMainProcess checks whether
 * this process is the one named after the package. getPackageName and getFirstInstallTime share
 * one cached PackageInfo, and getProviders lists the content providers that answer the QUERY
 * action and are implemented by WKUdidContentProvider.
 */
package com.zennora.open.udid;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public final class PackageUtils {
    /**
     * -1 means not yet known and 1 means main. A negative result is never stored, so non-main
     * processes repeat the lookup on every call.
     */
    private static int mainProcessState = -1;
    private static PackageInfo cachedPackageInfo;
    private static List<ProviderInfo> cachedProviders;

    private static boolean isOwnProvider(ProviderInfo info) {
        if (info != null) {
            String name = WKUdidContentProvider.class.getName();
            return name.equals(info.name);
        }

        return false;
    }

    public static boolean isMainProcess(Context context) {
        if (mainProcessState != -1) {
            return mainProcessState == 1;
        }

        boolean isMain = false;
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

        if (processes != null && processes.size() != 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                boolean samePid = appProcess.pid == myPid;
                // The main process is the one whose pid is this process's and whose name equals
                // the package name.
                boolean sameName = context.getPackageName().equals(appProcess.processName);

                if (samePid && sameName) {
                    isMain = true;
                    mainProcessState = 1;
                    break;
                }
            }
        }

        return isMain;
    }

    private static PackageInfo getPackageInfo2(Context context) {
        // The cache is set only on success, so a failed lookup is retried on the next call.
        if (cachedPackageInfo != null) {
            return cachedPackageInfo;
        }

        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            cachedPackageInfo = packageInfo;
        } catch (Exception e) {
            UdidLog.ErrorLog.report(e);
        }

        return cachedPackageInfo;
    }

    public static String getPackageName(Context context) {
        PackageInfo packageInfo = getPackageInfo2(context);
        // Both accessors fall back to "" or 0 when the package info cannot be read.
        return packageInfo != null ? packageInfo.packageName : "";
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo info = getPackageInfo2(context);
        return info != null ? info.firstInstallTime : 0L;
    }

    /**
     * Marked synchronized so concurrent first calls do not both run the query. The result is
     * cached even when it is empty or follows an exception, so later calls never query again.
     */
    public static synchronized List<ProviderInfo> getProviders(Context context) {
        if (cachedProviders != null) {
            return cachedProviders;
        }

        List<ProviderInfo> providerList = new ArrayList<>();

        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setAction("com.zennora.open.udid.QUERY");
            // The query can match providers in any installed package, and isOwnProvider keeps only
            // those whose class name is WKUdidContentProvider.
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentContentProviders(intent, PackageManager.GET_META_DATA);

            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (isOwnProvider(resolveInfo.providerInfo)) {
                    providerList.add(resolveInfo.providerInfo);
                }
            }
        } catch (Exception e) {
            UdidLog.ErrorLog.report(e);
        }

        cachedProviders = providerList;
        return providerList;
    }
}
