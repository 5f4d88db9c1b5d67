/*
 * Initializes the KS ad SDK off the main thread and records in a shared AtomicBoolean whether init
 * succeeded; the splash adapter checks this flag before each request. initSDK checks the ad switch
 * and stores the key. It then stops if the SDK is already initialized or the key is empty, and
 * otherwise starts the asynchronous init. initSDKForce reruns that init whenever a key is stored.
 * doInit builds the SDK config with a custom controller, sets the flag from the return value of
 * KsAdSDK.init, and calls start only on success.
 */
package com.zennora.module_ad.pl.ks;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.zennora.lib_common.utils.PhoneUtils;
import com.zennora.lib_common.utils.SPUtils;
import com.zennora.module_ad.LianAdSdk;
import com.zennora.module_ad.base.listener.IModuleInit;
import com.zennora.module_ad.config.ModuleType;
import com.zennora.module_ad.utils.AdConfigHelper;
import com.zennora.module_ad.utils.AdLogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class KsSDKModule implements IModuleInit {

    /**
     * Written on the io thread by doInit and read from other threads. Each doInit overwrites it,
     * so a failed forced init can turn it back to false.
     */
    public static final AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    public static String appKey = "";



    public static void startInitAsync(final String appid){
        // doInit never emits through the emitter, so the stream only serves to run doInit on the
        // io scheduler. subscribe() passes no consumers and returns at once.
        Observable.create(emitter -> doInit(appid,emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public static void doInit(String appid, ObservableEmitter emitter)throws  Exception{
        // init returns its boolean synchronously, and that value becomes the flag below; the init
        // callback only logs.
        boolean result = KsAdSDK.init(LianAdSdk.getApplication(), new SdkConfig.Builder()
                .appId(appid)
                .appName(LianAdSdk.getApplication().getPackageName())
                 .showNotification(true)
                .customController(new KsCustomController() {
                    // Most overrides defer to the SDK defaults through super; only getAndroidId
                    // and getOaid supply values from this app's utilities.
                    @Override
                    public boolean canReadInstalledPackages() {
                        return super.canReadInstalledPackages();
                    }

                    @Override
                    public boolean canReadLocation() {
                        return super.canReadLocation();
                    }

                    @Override
                    public boolean canUseMacAddress() {
                        return super.canUseMacAddress();
                    }

                    @Override
                    public boolean canUseNetworkState() {
                        return super.canUseNetworkState();
                    }

                    @Override
                    public boolean canUseOaid() {
                        return super.canUseOaid();
                    }

                    @Override
                    public boolean canUsePhoneState() {
                        return super.canUsePhoneState();
                    }

                    @Override
                    public boolean canUseStoragePermission() {
                        return super.canUseStoragePermission();
                    }

                    @Override
                    public String getAndroidId() {
                        // Supplies the value from PhoneUtils.getAZId for the module's Application.
                        return PhoneUtils.getAZId(LianAdSdk.getApplication());
                    }

                    @Override
                    public String getImei() {
                        return super.getImei();
                    }

                    @Override
                    public String[] getImeis() {
                        return super.getImeis();
                    }

                    @Override
                    public List<String> getInstalledPackages() {
                        return super.getInstalledPackages();
                    }

                    @Override
                    public Location getLocation() {
                        return super.getLocation();
                    }

                    @Override
                    public String getMacAddress() {
                        return super.getMacAddress();
                    }

                    @Override
                    public String getOaid() {
                        // The OAID comes from SPUtils.getOaid.
                        return SPUtils.getOaid();
                    }
                })
                 //是否打印SDK内部Log
                 .debug(false)
                .setInitCallback(new KsInitCallback() {
                    @Override
                    public void onFail(int i, String s) {
                        // Failures are only logged; the flag depends on the return value of init,
                        // not on these callbacks.
                        AdLogUtils.debug("快手初始化失败:"+i+"--msg:"+s);
                    }

                    @Override
                    public void onSuccess() {
                        AdLogUtils.debug("快手初始化成功！！");
                    }
                })
                .build());
        sdkInitialized.set(result);
        if(result){
           // start() runs only after init has reported success.
           KsAdSDK.start();
        }
    }



    public static void initSDK(String appkey) {
        AdLogUtils.debug("调用 快手 初始化appKey："+appkey);
        boolean adEnable = AdConfigHelper.getInstance().adOnOff();
        Log.e("lalala", "ks init: "+adEnable);
        if(!adEnable){
            return;
        }
        // Stored before the initialized and empty checks, so initSDKForce uses the latest key
        // passed even when this call returns early; an empty key stored here makes initSDKForce do
        // nothing.
        appKey = appkey;
        if(isSdkInit()){
            AdLogUtils.debug("调用 快手 快手初始化,已初始化成功，不需要重新初始化");
            return;
        }
        if(TextUtils.isEmpty(appkey)) {
            AdLogUtils.debug("调用 快手 快手初始化,无 appkey无法初始化");
            return;
        }
        startInitAsync(appkey);
    }


    public static void initSDKForce() {
        // Unlike initSDK, this ignores both the ad switch and the current flag, and the result of
        // the rerun overwrites the flag.
        if(appKey!=null && !appKey.isEmpty()){
            AdLogUtils.debug("快手 强制初始化："+appKey);
            startInitAsync(appKey);
        }
    }


    public static boolean isSdkInit(){
        return sdkInitialized.get();
    }

    @Override
    public int getModuleType() {
        return ModuleType.MODULE_SDK_KS;
    }
}
