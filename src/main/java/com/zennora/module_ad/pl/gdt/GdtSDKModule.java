/*
 * Starts the GDT SDK and tracks in a shared AtomicBoolean whether start succeeded; the splash
 * adapter checks that flag before each request. initSDK runs only when the flag is false, the key
 * is non-empty and the ad switch is on. It remembers the key so that initSDKForce can later rerun
 * init and start without being given one.
 */
package com.zennora.module_ad.pl.gdt;

import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.managers.GDTAdSdk;
import com.zennora.module_ad.LianAdSdk;
import com.zennora.module_ad.base.listener.IModuleInit;
import com.zennora.module_ad.config.ModuleType;
import com.zennora.module_ad.utils.AdConfigHelper;
import com.zennora.module_ad.utils.AdLogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GdtSDKModule implements IModuleInit {

    /**
     * Set only from the start callbacks, so it stays false between the start call and its success.
     */
    public static final AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    public static String appKey="";



    public static void initSDK(String appkey){
        AdLogUtils.debug("广点通 调用初始化appKey："+appkey);
        // An empty key also goes to the else branch below, so nothing is started.
        if (isSdkInit()==false && !TextUtils.isEmpty(appkey)) {
            boolean adEnable = AdConfigHelper.getInstance().adOnOff();
            Log.e("lalala", "gdt init: "+adEnable);
            if(!adEnable){
                return;
            }
            // Stored only after the switch check passes, so a disabled switch leaves any earlier
            // key in place.
            appKey = appkey;
            GDTAdSdk.initWithoutStart(LianAdSdk.getApplication(), appkey);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    getInitFlag().set(false);
                    AdLogUtils.debug("广点通初始化失败！！！"+e.getMessage());
                }
                @Override
                public void onStartSuccess() {
                    getInitFlag().set(true);
                    AdLogUtils.debug("广点通初始化成功！！！");
                }
            });
        }else{
            AdLogUtils.debug("广点通 SDK已初始化成功，不需要重新初始化");
        }
    }
    public static void initSDKForce(){
        if(appKey!=null && !appKey.isEmpty()){
            AdLogUtils.debug("广点通 强制初始化："+appKey);
            GDTAdSdk.initWithoutStart(LianAdSdk.getApplication(), appKey);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    // Sets false only when the flag is already false, so a failed forced start
                    // never clears a flag set by an earlier success.
                    if(!getInitFlag().get()){
                        getInitFlag().set(false);
                    }
                    AdLogUtils.debug("广点通 强制初始化失败！！！"+e.getMessage());
                }
                @Override
                public void onStartSuccess() {
                    getInitFlag().set(true);
                    AdLogUtils.debug("广点通 强制初始化成功！！！");
                }
            });
        }
    }

    /**
     * Returns the shared flag object itself, so writes made through it change what isSdkInit
     * reports.
     */
    public static AtomicBoolean getInitFlag(){
        return sdkInitialized;
    }


    public static boolean isSdkInit(){
        return sdkInitialized.get();
    }

    @Override
    public int getModuleType() {
        return ModuleType.MODULE_SDK_GDT;
    }
}
