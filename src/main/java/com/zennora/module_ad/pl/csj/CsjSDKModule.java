/*
 * Initializes the CSJ ad SDK once per process and tracks readiness in a static AtomicBoolean.
 * initSDK returns early when already initialized, when the key is empty or when the ad switch from
 * AdConfigHelper is off; otherwise it stores the key, calls TTAdSdk.init with a config whose
 * custom controller withholds device identifiers, location and similar data, and then calls
 * TTAdSdk.start. Only start's success callback sets the flag true, so isSdkInit, which request
 * adapters check before loading, stays false between init and that callback.
 */
package com.zennora.module_ad.pl.csj;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.zennora.module_ad.LianAdSdk;
import com.zennora.module_ad.base.listener.IModuleInit;
import com.zennora.module_ad.config.ModuleType;
import com.zennora.module_ad.utils.AdConfigHelper;
import com.zennora.module_ad.utils.AdLogUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CsjSDKModule implements IModuleInit {
    /**
     * Stored only after every check in initSDK has passed.
     */
    public static String mCsjAppKey;
    /**
     * Written only by the start callbacks and by callers of getSdkInitialized.
     */
    public static final AtomicBoolean sdkInitialized = new AtomicBoolean(false);


    public static void initSDK(String appKey) {
        // An empty key or an already-ready SDK returns before the ad switch is read.
        if (isSdkInit() || TextUtils.isEmpty(appKey)) {
            return;
        }
        boolean getAdOnOff = AdConfigHelper.getInstance().adOnOff();
        Log.e("lalala", "csj init: " + getAdOnOff);
        // With the switch off, nothing is stored and the flag stays false, so the next request
        // that finds the SDK not ready calls initSDK again.
        if (!getAdOnOff) {
            return;
        }
        mCsjAppKey = appKey;

        TTAdSdk.init(LianAdSdk.getApplication(), new TTAdConfig.Builder()
                .appId(mCsjAppKey)
                .appName(LianAdSdk.getApplication().getPackageName())
                .customController(new TTCustomController(){

                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public Map<String, Object> userPrivacyConfig() {
                        // Privacy settings are left to the library's default implementation.
                        return super.userPrivacyConfig();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getDevOaid() {
                        return "";
                    }

                    @Override
                    public String getDevImei() {
                        return "";
                    }

                    @Override
                    public String getMacAddress() {
                        return "";
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public LocationProvider getTTLocation() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public String getAndroidId() {
                        return "";
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }
                })
                .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI)
                .supportMultiProcess(false)
                .build());

        // init only configures the SDK; readiness is signalled through this asynchronous callback.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                getSdkInitialized().set(true);
                AdLogUtils.debugMain("穿山甲初始化成功！");
            }

            @Override
            public void fail(int code, String msg) {
                // Resetting to false on failure lets a later request trigger a new initialization.
                getSdkInitialized().set(false);
                AdLogUtils.error("穿山甲初始化失败： " + code + " - " + msg);
            }
        });

    }

    @Override
    public int getModuleType() {
        return ModuleType.MODULE_SDK_CSJ;
    }

    /**
     * Returns the flag object itself, so any caller can set it as well as read it.
     */
    public static AtomicBoolean getSdkInitialized() {
        return sdkInitialized;
    }
    public static boolean isSdkInit() {
        return sdkInitialized.get();
    }

}
