/*
 * Entry point of the ad module. init stores the Application and channel in static fields, then
 * starts the SDK of each ad network configured for the splash slot. A synchronized test-and-set
 * flag guards that start, so a later init call still overwrites the stored application and channel
 * but skips setting up the platforms again. The class also offers a helper that runs work on the
 * main thread and a factory for splash ad loaders.
 */
package com.zennora.module_ad;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zennora.lib_common.utils.CollectionUtils;
import com.zennora.module_ad.base.DspPlatformHandle;
import com.zennora.module_ad.base.adapter.BaseSplashAdAdapterImpl;
import com.zennora.module_ad.base.listener.ISplashAdCallBack;
import com.zennora.module_ad.base.listener.ISplashAdLoader;
import com.zennora.module_ad.config.AdConstant;
import com.zennora.module_ad.data.AdSlotConfig;
import com.zennora.module_ad.utils.AdConfigHelper;
import com.zennora.module_ad.utils.AdLogUtils;
import com.zennora.module_ad.utils.AndroidExecutors;

import java.util.Set;

public class LianAdSdk {
    public static Application application;
    public static String channel;

    // 是否正在初始化SDK, 避免重复初始化
    public static volatile boolean initialized;

    /**
     * Sets the flag in the same synchronized step that tests it, so only the first caller gets
     * false and two threads cannot both go on to set up the platforms; nothing in this class
     * resets the flag.
     */
    public synchronized static boolean markInitStarted() {
        if (initialized) {
            return true;
        }
        initialized = true;
        return false;
    }

    /**
     * 初始化SDK
     */
    public static void initSdk() {
        if (markInitStarted()) {
            AdLogUtils.debug("reInitSDK return");
            return;
        }
        long now = System.currentTimeMillis();
        AdLogUtils.setConfig(false);
        // Gets the ids of the ad networks the splash slot supports; each id is turned into its
        // enum and that platform's SDK is set up in turn. An empty list sets up nothing.
        Set<Integer> adnList = AdConfigHelper.getInstance().getSupportAdnList(AdConstant.SlotId.ID_SPLASH);
        AdLogUtils.debug("support adn list(LianAdSdk-initSdk): " + new Gson().toJson(adnList));
        if (CollectionUtils.isNotEmpty(adnList)) {
            for (Integer dspId : adnList) {
                DspPlatformHandle.getInstance().initPlatformSDKTask(AdConstant.DspId.getEnumById(dspId));
            }
        }
        AdLogUtils.debug("initSDK CONST: " + (System.currentTimeMillis() - now) + "mm");
    }

    public static void init(Application application, String channel) {
        // Both fields are assigned before initSdk runs, and they are overwritten even when the SDK
        // has already been started.
        LianAdSdk.application = application;
        LianAdSdk.channel = channel;

        initSdk();
    }

    public static void runOnMainThread(Runnable runnable) {
        // 判断当前是否在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 如果在主线程，直接执行
            runnable.run();
        } else {
            // 如果不在主线程，发送消息到主线程队列
            AndroidExecutors.uiThread().execute(runnable);
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static String getChannel() {
        return channel;
    }

    public static ISplashAdLoader getSplashAdLoader(Activity activity, ViewGroup adContainer, AdSlotConfig config, boolean canShowAd, ISplashAdCallBack callBack) {
        // Each call builds a new adapter, so nothing is cached or shared between loaders.
        return new BaseSplashAdAdapterImpl(activity, adContainer, config, canShowAd, callBack);
    }

}
