/*
 * Starts the ad SDK once per process and tracks whether it has finished starting. initSDK builds a
 * config from the app key, the application's package name and channel, a runtime that supplies
 * device values, a mini-program listener and a sensitivity controller, then passes it to
 * FissionSdk.init. Two static AtomicBooleans are the shared state: sdkInitializing blocks a second
 * init while one is pending, and sdkInitialized is set only by the success callback and read
 * through isSdkInit. The splash adapter calls isSdkInit before each load and calls initSDK when it
 * returns false.
 */
package com.zennora.module_ad.pl.fs;

import android.text.TextUtils;
import android.util.Log;

import com.zennora.lib_common.utils.PhoneUtils;
import com.zennora.lib_common.utils.SPUtils;
import com.zennora.module_ad.LianAdSdk;
import com.zennora.module_ad.base.listener.IModuleInit;
import com.zennora.module_ad.config.ModuleType;
import com.zennora.module_ad.utils.AdConfigHelper;
import com.zennora.module_ad.utils.AdLogUtils;
import com.zennora.module_ad.utils.AdUtil;
import com.zm.fissionsdk.api.FissionConfig;
import com.zm.fissionsdk.api.FissionSdk;
import com.zm.fissionsdk.api.FissionSensitivityController;
import com.zm.fissionsdk.api.interfaces.IFissionRuntime;
import com.zm.fissionsdk.api.interfaces.IFissionWxMiniProgramListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能描述：飞梭广告SDK初始化
 */
public class FSSDKModule implements IModuleInit {

    /**
     * Becomes true only in the init success callback and goes back to false on failure; it is
     * public and also returned by getSdkInitialized, so other code can read or change it directly.
     */
    public static final AtomicBoolean sdkInitialized = new AtomicBoolean(false);

    /**
     * True while an init call is waiting for its callback.
     */
    private static final AtomicBoolean sdkInitializing = new AtomicBoolean(false);

    /**
     * Sets every listed permission flag to true, which lets the SDK read the Android ID, OAID,
     * location, phone state, network state and installed app list; a new controller is built on
     * each call.
     */
    public static FissionSensitivityController createSensitivityController() {
        return new FissionSensitivityController.Builder()
                .setCanGetAndroidId(true)
                .setCanGetOaid(true)
                .setCanGetLocation(true)
                .setCanReadPhoneState(true)
                .setCanGetNetworkState(true)
                .setCanGetAppList(true)
                .build();
    }

    /**
     * Returns without starting init in four cases: already initialized, key null or empty, ads
     * switched off in config, or init already in progress. Init completes asynchronously, so isSdkInit stays false until the
     * SDK's success callback has run.
     */
    public static void initSDK(String fsAppKey) {
        if (isSdkInit()) {
            AdLogUtils.debug("ad_initAdSDK 飞梭广告SDK初始化成功，不需要重复初始化");
            return;
        }
        if (TextUtils.isEmpty(fsAppKey)) {
            AdLogUtils.debug("ad_initAdSDK 飞梭广告SDK未配置appid无法初始化");
            return;
        }
        // The switch is read on every call rather than cached, so if config later turns ads on, a
        // later call can go on to init.
        boolean adOnOff = AdConfigHelper.getInstance().adOnOff();
        Log.e("lalala","fs init: "+adOnOff);
        if (!adOnOff){
            return;
        }
        // compareAndSet lets only one caller move the flag from false to true; every other caller
        // returns here until a callback or the catch block below resets it.
        if (!sdkInitializing.compareAndSet(false, true)) {
            return;
        }
        try {
            AdLogUtils.debug("ad_initAdSDK 飞梭广告SDK接口下发：key=" + fsAppKey);
            FissionConfig config = new FissionConfig.Builder()
                    .setToken("YOUR_FISSION_TOKEN")
                    .setAppId(fsAppKey)
                    .setDebug(false)
                    .setAppName(LianAdSdk.getApplication().getPackageName())
                    .setChannel(LianAdSdk.getChannel())
                    .setAllowShowNotification(true)
                    .setShowDownloadToast(true)
                    .setFissionRuntime(createFissionRuntime())
                    .setWxMiniProgramListener(createWxMiniProgramListener())
                    .setSensitivityController(createSensitivityController())
                    .build();
            // Completion is reported through the callback, not the return value; both branches
            // clear sdkInitializing, which is what allows another initSDK call to retry after a
            // failure.
            FissionSdk.init(LianAdSdk.getApplication(), config, new FissionSdk.InitCallback() {

                @Override
                public void onSuccess() {
                    sdkInitialized.set(true);
                    sdkInitializing.set(false);
                    AdLogUtils.debug("ad_initAdSDK 飞梭广告SDK初始化成功");
                }

                @Override
                public void onFailed(int code, String msg) {
                    sdkInitialized.set(false);
                    sdkInitializing.set(false);
                    AdLogUtils.debug("ad_initAdSDK 飞梭广告SDK初始化失败 code：" + code + " message:" + msg);
                }
            });
        } catch (Exception e) {
            // If building the config or calling init throws, the in-progress flag is cleared here
            // so later calls are not blocked; sdkInitialized keeps its previous value.
            sdkInitializing.set(false);
        }
    }

    /**
     * Returns the same object as the public field, so callers get live state rather than a
     * snapshot.
     */
    public static AtomicBoolean getSdkInitialized() {
        return sdkInitialized;
    }

    @Override
    public int getModuleType() {
        return ModuleType.MODULE_SDK_FS;
    }

    /**
     * Passed into the config so the SDK reads device values through these getters: OAID comes from
     * SPUtils, UID from AdUtil's client UUID, and Android ID, IMEI and MAC from PhoneUtils using
     * the application context. Longitude and latitude always return 0, and device type, network
     * type and carrier return fixed constants.
     */
    public static IFissionRuntime createFissionRuntime() {
        return new IFissionRuntime() {

            @Override
            public String getOAid() {
                return SPUtils.getOaid();
            }

            @Override
            public String getUid() {
                return AdUtil.getClientUUID();
            }

            @Override
            public int getDeviceType() {
                return 1;
            }

            @Override
            public double getLongitude() {
                return 0;
            }

            @Override
            public double getLatitude() {
                return 0;
            }

            @Override
            public String getAndroidId() {
                return PhoneUtils.getAZId(LianAdSdk.getApplication());
            }

            @Override
            public int getNetworkType() {
                return 2;
            }

            @Override
            public int getCarrier() {
                return 1;
            }

            @Override
            public String getImei() {
                return PhoneUtils.getIMEI(LianAdSdk.getApplication());
            }

            @Override
            public String getMac() {
                return PhoneUtils.getMac(LianAdSdk.getApplication());
            }
        };
    }

    /**
     * Both callbacks have empty bodies, so any launch request the SDK sends for business views or
     * mini programs is received and ignored.
     */
    public static IFissionWxMiniProgramListener createWxMiniProgramListener() {
        return new IFissionWxMiniProgramListener() {


            @Override
            public void onLaunchWxOpenBusinessView(String s, String s1) {
            }

            @Override
            public void onLaunchWechatMinProgram(String userName, String path, String miniType) {
            }
        };
    }

    /**
     * A call made right after initSDK can still see false, because the flag is only set once the
     * SDK's success callback has run.
     */
    public static boolean isSdkInit() {
        return sdkInitialized.get();
    }
}
