/*
 * Lazily created singleton that links DSP ids to their SDKs. buildSplashAdRequestAdapter picks the
 * splash adapter for the DSP in reqInfo (CSJ, GDT, KS or FS), passes it the listener and starts it
 * at once. When the id is unknown or has no adapter, it reports onRequestDspFailed to the listener
 * instead. initPlatformSDKTask initialises one SDK, and only while the ad switch from
 * AdConfigHelper is on.
 */
package com.zennora.module_ad.base;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.zennora.module_ad.base.listener.AdRequestListener;
import com.zennora.module_ad.base.listener.IAdRequester;
import com.zennora.module_ad.config.AdConstant;
import com.zennora.module_ad.config.ErrorCode;
import com.zennora.module_ad.data.ReqInfo;
import com.zennora.module_ad.pl.csj.CSJSplashAdRequestAdapter;
import com.zennora.module_ad.pl.csj.CsjSDKModule;
import com.zennora.module_ad.pl.fs.FSSDKModule;
import com.zennora.module_ad.pl.fs.FSSplashAdRequestAdapter;
import com.zennora.module_ad.pl.gdt.GDTSplashAdRequestAdapter;
import com.zennora.module_ad.pl.gdt.GdtSDKModule;
import com.zennora.module_ad.pl.ks.KSSplashAdRequestAdapter;
import com.zennora.module_ad.pl.ks.KsSDKModule;
import com.zennora.module_ad.utils.AdConfigHelper;

public class DspPlatformHandle {

    /**
     * volatile is needed for the double-checked locking below, so other threads never see a partly
     * built instance.
     */
    public static volatile DspPlatformHandle instance = null;

    /**
     * Checks once without the lock and again inside it, so only one instance is created under
     * concurrent first calls.
     */
    public static DspPlatformHandle getInstance() {
        if (null == instance) {
            synchronized (DspPlatformHandle.class) {
                if (null == instance) {
                    instance = new DspPlatformHandle();
                }
            }
        }
        return instance;
    }

    public void buildSplashAdRequestAdapter(ReqInfo reqInfo, Activity context, ViewGroup adContainer, AdRequestListener adRequestListener) {
        AdConstant.DspId id = AdConstant.DspId.getEnumById(reqInfo.getDspId());
        // An unknown DSP id reports a failure (1104002, non-bidding), so a listener counting
        // answers gets one.
        if (id == null) {
            adRequestListener.onRequestDspFailed(reqInfo, reqInfo.getDspId(), false, ErrorCode.FUN_UNIVERSAL_REA_QUEUE_UNSUPPORTED, "not support the ad type.");
            return;
        }

        // The default branch leaves adRequester null, which leads to the same failure report
        // below.
        IAdRequester adRequester = null;
        switch (id) {
            case CSJ:
                adRequester = new CSJSplashAdRequestAdapter(reqInfo, context, adRequestListener);
                break;
            case GDT:
                adRequester = new GDTSplashAdRequestAdapter(reqInfo, context, adRequestListener);
                break;
            case KS:
                adRequester = new KSSplashAdRequestAdapter(reqInfo, context, adRequestListener);
                break;
            case FS:
                adRequester = new FSSplashAdRequestAdapter(reqInfo, context, adRequestListener);
                break;
            default:
                //待扩展
                break;
        }

        if (null != adRequester) {
            // The adapter is started right away and answers through the listener passed to its
            // constructor.
            adRequester.request();
        } else {
            adRequestListener.onRequestDspFailed(reqInfo, reqInfo.getDspId(), false, ErrorCode.FUN_UNIVERSAL_REA_QUEUE_UNSUPPORTED, "not support the ad type.");
        }
    }


    /**
     * A null id or a switched-off ad flag returns without initialising anything.
     */
    public void initPlatformSDKTask(final AdConstant.DspId id) {
        if (id == null) {
            return;
        }
        final boolean adOnOff = AdConfigHelper.getInstance().adOnOff();
        Log.e("lalala","initPlatformSDKTask: "+adOnOff);
        if (!adOnOff) {
            return;
        }
        switch (id) {
            case CSJ:
                //穿山甲
                CsjSDKModule.initSDK(AdConstant.AdnAppKey.CSJ);
                break;
            case GDT:
                //广点通
                GdtSDKModule.initSDK(AdConstant.AdnAppKey.GDT);
                break;
            case KS:
                //快手
                KsSDKModule.initSDK(AdConstant.AdnAppKey.KS);
                break;
            case FS:
                //飞梭
                FSSDKModule.initSDK("YOUR_FS_APP_ID");
                break;
            default:
                break;
        }
    }
}
