/*
 * Gathers device and app characteristics into BitFlags sets. collectFlags fills a nine-slot set.
 * Slots 0–4 (emulator, root, GPS provider, BLE feature, fingerprint hardware) are computed on the
 * first call only and then cached in deviceFlags. Slots 5–8 are rewritten on that same shared
 * object at every call. collectStateFlags builds a fresh four-slot set each time. Most probes
 * return false when the context is null, the needed permission is missing, or the system call
 * throws, so a failed check reads the same as an absent capability.
 */
package com.zennora.data.open;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.zennora.openapi.common.permission.PermissionUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class DeviceInfo {
    /**
     * Cache for isDebugBuild: -1 means not yet checked, 1 means debug and 0 means not debug.
     */
    private static int debugState =-1;

	/**
	 * It is volatile so that the double-checked initialisation publishes the flags only after
	 * slots 0–4 are filled.
	 */
	private static volatile BitFlags deviceFlags;

	public static BitFlags collectFlags(Context context) {

	    // Double-checked locking, so only the first caller pays for the slower probes, such as the
	    // file checks in isRoot.
	    if(deviceFlags==null){
            synchronized (DeviceInfo.class) {
                if(deviceFlags==null){
                    BitFlags flags = new BitFlags(9);
                    flags.set(0, isEmulator());
                    flags.set(1, isRoot());
                    flags.set(2, isGpsProviderAvailable(context));
                    flags.set(3, hasBleFeature(context));
                    flags.set(4, hasFingerprintHardware(context));
                    deviceFlags = flags;
                }
            }
        }
        // These slots are overwritten on the cached instance, so every caller holds the same
        // object and sees the values from the latest call.
        deviceFlags.set(5, DeviceUtils2.hasDeviceState(context));
        deviceFlags.set(6, DeviceUtils2.hasExtraDeviceState(context));
        // Slot 7 is always false.
        deviceFlags.set(7, false);
        deviceFlags.set(8, isDebugBuild(context));
        return deviceFlags;
    }

    public static BitFlags collectStateFlags(Context context) {
        BitFlags stateFlags = new BitFlags(4);
        stateFlags.set(0, DeviceHelper.isMainProcess(context));
        stateFlags.set(1, DeviceUtils2.hasDeviceState(context));
        stateFlags.set(2, isBluetoothEnabled(context));
        // The airplane-mode setting is 1 when on. A missing setting defaults to 0 and so reads as
        // off.
        stateFlags.set(3, Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1);
        return stateFlags;
    }

    @SuppressLint(value = "MissingPermission")
    private static boolean isBluetoothEnabled(Context context) {
        if(context==null){
            return false;
        }
        // 检查是否有蓝牙操作权限
        if (!PermissionUtils.checkBluetoothPermissionGranted(context)) {
            return false;
        }
        // The catch also turns a SecurityException or a missing service into false.
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            if (adapter != null && adapter.isEnabled()) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    @SuppressLint(value = "MissingPermission")
    private static boolean hasFingerprintHardware(Context context) {
        if(context==null){
            return false;
        }

        if(!PermissionUtils.checkUseFingerprintPermissionGranted(context)){
            return false;
        }

        try{
            FingerprintManager fpMgr = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fpMgr != null && fpMgr.isHardwareDetected()) {
                return true;
            }
        }
        catch (Throwable e){
            return false;
        }

        return false;
    }

	/**
     * 检测是否运行在模拟器上
     */
    private static boolean isEmulator() {
        try {
            // A match on any one of the three substrings is enough. The catch covers a null Build
            // field.
            return Build.HARDWARE.contains("goldfish")
                    || Build.PRODUCT.contains("sdk")
                    || Build.FINGERPRINT.contains("generic");
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 检测是否处于debug模式
     */
    private static boolean isDebugBuild(Context context) {
        // Once resolved, the cached answer is returned even when a different context is passed.
        if(debugState!=-1){
            return debugState==1?true:false;
        }
        boolean isDebug = false;
        // Looks up the generated BuildConfig class under the app's package name. A missing class,
        // a missing field or a non-Boolean value lands in the catch, leaving false, and that false
        // is cached as 0.
        String debugCls = context.getPackageName() + ".BuildConfig";
        try {
            Class<?> clazz = Class.forName(debugCls);
            Field debugField = clazz.getField("DEBUG");
            if(debugField != null) {
                isDebug = (Boolean) debugField.get(null);
            }
        } catch (Throwable ignore) {
        }
        if(isDebug){
            debugState=1;
        }else{
            debugState=0;
        }
        return isDebug;
    }

	/**
     * 移动设备是否支持蓝牙BLE功能
     * <p>
     * 兼容性：容错处理，若异常则返回false
     */
    private static boolean hasBleFeature(Context context) {
        try {
            // A null context throws a NullPointerException here, which the catch turns into false.
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检测是否具有访问GPS系统服务的能力
     */
    @SuppressLint("MissingPermission")
    private static boolean isGpsProviderAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // 检测定位权限是否已授权
        if (!PermissionUtils.checkLocationPermissionGranted(context)) {
            return false;
        }
        // Unlike the other probes, this lookup is not wrapped in a try, so exceptions from the
        // system service propagate.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            final List<String> providers = lm.getAllProviders();
            // This only checks that a GPS provider exists, not that it is enabled.
            return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    /**
     * 检测设备是否已经Root
     */
    private static boolean isRoot() {
        String buildTags = Build.TAGS;
        // Build.TAGS containing "test-keys" counts as rooted without any file checks.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        String[] KNOWN_ROOT_APPS_PATHS = {
                "/system/app/Superuser.apk",
                "/system/app/Kinguser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"};
        int size = KNOWN_ROOT_APPS_PATHS.length;
        // The loop stops at the first path that exists. If none of the paths exists, the result is
        // false.
        for (int i = 0; i < size; i++) {
            String kpath = KNOWN_ROOT_APPS_PATHS[i];
            if (new File(kpath).exists()) {
                return true;
            }
        }
        return false;
    }
}
