/*
 * Loads one splash ad for a configured slot and wraps it so the shared ad pipeline can show and
 * destroy it. request checks the request info, the activity, the slot config and the SDK state,
 * then requestSplash asks the SDK's load manager for one ad, with this object as the listener.
 * onLoad takes the first ad, builds the tracking bean, wraps it in a LianSplashAd whose adapter
 * forwards show and destroy back here, picks an eCPM and reports success to the AdRequestListener.
 * Failure paths go through onError, which reports a DSP failure for this request. destroyAdapter
 * drops the ad and listener references to end the lifecycle.
 */
package com.zennora.module_ad.pl.fs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zennora.lib_common.utils.CollectionUtils;
import com.zennora.module_ad.base.adapter.BaseSplashAdAdapter;
import com.zennora.module_ad.base.callback.SplashAdInteractionListener;
import com.zennora.module_ad.base.listener.AdRequestListener;
import com.zennora.module_ad.base.listener.ISplashAdAdapter;
import com.zennora.module_ad.config.AdConstant;
import com.zennora.module_ad.config.ErrorCode;
import com.zennora.module_ad.data.LianSplashAd;
import com.zennora.module_ad.data.ReqInfo;
import com.zennora.module_ad.utils.AdLogUtils;
import com.zennora.module_ad.utils.TKBeanUtil;
import com.zm.fissionsdk.api.FissionSdk;
import com.zm.fissionsdk.api.FissionSlot;
import com.zm.fissionsdk.api.interfaces.IFissionLoadManager;
import com.zm.fissionsdk.api.interfaces.IFissionSplash;

import java.lang.ref.WeakReference;
import java.util.List;

public class FSSplashAdRequestAdapter extends BaseSplashAdAdapter implements IFissionLoadManager.SplashLoadListener {


    /**
     * Held weakly so a pending load does not keep the splash activity alive; it is cleared and set
     * to null in destroyAdapter.
     */
    public WeakReference<Activity> activityRef;
    public ReqInfo reqInfo;
    public AdRequestListener requestListener;
    public SplashAdInteractionListener interactionListener;
    public int slotId;
    /**
     * Set in onLoad and cleared in destroyAdapter; show checks it, so a show after destroy does
     * nothing.
     */
    public IFissionSplash fissionSplash;

    public FSSplashAdRequestAdapter(ReqInfo reqInfo, Activity activity, AdRequestListener requestListener) {
        this.reqInfo = ReqInfo.deepCopy(reqInfo);
        this.requestListener = requestListener;
        this.activityRef = new WeakReference<Activity>(activity);
    }


    @Override
    public void request() {
        //注意活动已销毁
        if (this.reqInfo == null || this.activityRef == null || this.activityRef.get() == null) {
            return;
        }
        if (reqInfo.getDspSlotInfo() == null) {
            onError(ErrorCode.FUN_SDK_ERROR_CONFIG_NOFOUND_ONLINE, "线上没有配置该广告源");
            return;
        }
        // When the SDK is not ready, init is started for the benefit of later requests and this
        // request fails at once instead of waiting for init to finish.
        if (!FSSDKModule.isSdkInit()) {
            FSSDKModule.initSDK("YOUR_FISSION_APP_ID");
            onError(ErrorCode.FUN_SDK_DSP_ERROR_INIT, "飞梭 SDK 未初始化");
            return;
        }
        // A finishing activity is also rejected, because requestSplash uses it as the load context
        // without checking it again.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()){
            onError(11010001, "启动页已销毁");
            return;
        }
        requestSplash(reqInfo.getDspSlotInfo().getPosId());
    }

    /**
     * Reached through the wrapper's destroy. The SDK ad is destroyed before its interaction
     * listener is cleared, then the request listener is recycled and every reference is nulled, so
     * SDK callbacks that arrive later find nulls and report nothing.
     */
    @Override
    public void destroyAdapter() {
        AdLogUtils.debug("准备调用飞梭广告开屏回收方法");
        if (fissionSplash != null){
            fissionSplash.destroy();
            fissionSplash.setSplashInteractionListener(null);
            fissionSplash = null;
            AdLogUtils.debug("调用完成飞梭广告开屏回收方法");
        }
        if (requestListener != null) {
            requestListener.recycle();
        }
        requestListener = null;
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = null;
        interactionListener = null;
    }


    /**
     * Asks for a single ad (count 1) of slot type 2 with the activity as context; the results
     * arrive on this object's onLoad, onError and material-cache callbacks. It relies on request
     * having checked that activityRef still holds an activity.
     */
    public final void requestSplash(String adSlotId) {
        FissionSlot.Builder builder = new FissionSlot.Builder()
                .setContext(activityRef.get())
                .setSlotType(2)
                .setSlotId(adSlotId)
                .setCount(1);
        AdLogUtils.debug("ad_splash 飞梭 开屏广告 开始请求 slotId=" + adSlotId);
        FissionSdk.getLoadManager().loadSplash(builder.build(), this);
    }



    /**
     * Shared failure path for SDK errors and local checks; once destroyAdapter has nulled the
     * listener, later errors are only logged.
     */
    @Override
    public void onError(int code, String msg) {
        AdLogUtils.debug("ad_splash 飞梭 开屏广告 请求错误 code：" + code + " msg=" + msg);
        if (requestListener != null && reqInfo != null) {
            requestListener.onRequestDspFailed(reqInfo, AdConstant.DspId.FS.getId(), true, code, msg);
        }
    }

    /**
     * Only the first ad is used even when the list holds more. An empty list is reported as error
     * -1, while a null first ad or an adapter that was already destroyed returns quietly with no
     * report.
     */
    @Override
    public void onLoad(List<IFissionSplash> list) {
        AdLogUtils.debug("ad_splash 飞梭 开屏广告 load成功");

        // 安全检查
        if (CollectionUtils.isEmpty(list)) {
            onError(-1, "飞梭广告load成功，但广告实体为null");
            return;
        }
        fissionSplash = list.get(0);
        if (fissionSplash == null || requestListener == null || reqInfo == null) {
            return;
        }
        mTkBean = TKBeanUtil.getTkBean(reqInfo, fissionSplash);

        // The wrapper's adapter sends destroy to destroyAdapter and show to the SDK's showSplash,
        // so the pipeline never handles the SDK object directly.
        LianSplashAd lianSplashAd = new LianSplashAd<IFissionSplash>(fissionSplash, new ISplashAdAdapter() {
            @Override
            public void destroy() {
                destroyAdapter();
            }

            @Override
            public void show(Activity activity, ViewGroup container, SplashAdInteractionListener interactionListener) {
                if (container == null || FSSplashAdRequestAdapter.this.fissionSplash == null || reqInfo == null) {
                    return;
                }
                container.removeAllViews();
                // Stored on the outer adapter so the SDK callbacks below and destroyAdapter share
                // one reference; destroyAdapter nulls it, which silences the callbacks.
                FSSplashAdRequestAdapter.this.interactionListener = interactionListener;
                FSSplashAdRequestAdapter.this.slotId = reqInfo.getSlotId();
                fissionSplash.setSplashInteractionListener(new IFissionSplash.SplashInteractionListener() {
                    @Override
                    public void onShowFailed(int i, String s) {

                    }

                    @Override
                    public void onPresent() {

                    }

                    @Override
                    public void onShow() {
                        AdLogUtils.debug( "ad_splash 飞梭 开屏广告 曝光");
                        if (FSSplashAdRequestAdapter.this.interactionListener != null) {
                            FSSplashAdRequestAdapter.this.interactionListener.onAdShow(null, slotId);
                        }
                    }

                    // Skip reports onAdClose(false) while onClose reports onAdClose(true), so the
                    // listener can tell the two events apart.
                    @Override
                    public void onSkip() {
                        AdLogUtils.debug( "ad_splash 飞梭 开屏广告 点击跳过");
                        if (FSSplashAdRequestAdapter.this.interactionListener != null) {
                            FSSplashAdRequestAdapter.this.interactionListener.onAdClose(false);
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        AdLogUtils.debug( "ad_splash 飞梭 开屏广告 点击");
                        if (FSSplashAdRequestAdapter.this.interactionListener != null) {
                            FSSplashAdRequestAdapter.this.interactionListener.onAdClick();
                        }

                    }

                    @Override
                    public void onClose() {
                        AdLogUtils.debug( "ad_splash 飞梭 开屏广告 点击跳过");
                        if (FSSplashAdRequestAdapter.this.interactionListener != null) {
                            FSSplashAdRequestAdapter.this.interactionListener.onAdClose(true);
                        }
                    }
                });
                // Any Throwable from showSplash is caught here and nothing is passed to the
                // interaction listener for it.
                try {
                    fissionSplash.showSplash(container);
                } catch (Throwable e) {
                }
            }
        });
        lianSplashAd.setCreateTime(System.currentTimeMillis());
        lianSplashAd.setAdBean(mTkBean);
        lianSplashAd.setDspId(reqInfo.getDspId());
        lianSplashAd.setQid(reqInfo.getReqId());
        int ecpm = 0;
        // A slot with ad type 1 is treated as bidding, and its eCPM is read from the loaded ad; if
        // that read throws, ecpm stays 0. Any other ad type uses the configured slot price. For
        // example, a non-bidding slot priced 500 reports 500, and a bidding ad that returns 800
        // reports 800, with the config price still 500.
        boolean isBidding = reqInfo.getDspSlotInfo().getAdType() == 1;
        if (isBidding) {
            try {
                ecpm = fissionSplash.getECpm();
                AdLogUtils.debug("飞梭 开屏 需要bidding   ecpm：" + ecpm + " 配置ecpm：" + reqInfo.getDspSlotInfo().getPrice() + "  mSlotId：" + reqInfo.getDspSlotInfo().getPosId());
            } catch (Throwable e) {

            }


        } else {
            ecpm = reqInfo.getDspSlotInfo().getPrice();
        }
        mTkBean.setEcpm(ecpm);
        mTkBean.setConfigEcpm(reqInfo.getDspSlotInfo().getPrice());
        // The chosen eCPM, the configured price and the bidding flag are passed together, so the
        // listener can compare the actual value with the configured one.
        requestListener.onRequestSuccess(new AdRequestListener.SuccessResult<>(
                reqInfo, AdConstant.DspId.FS.getId(), lianSplashAd, ecpm, reqInfo.getDspSlotInfo().getPrice(),mTkBean, isBidding));
    }

    @Override
    public void onMaterialCached() {
        AdLogUtils.debug( "ad_splash 飞梭 开屏广告 素材缓存成功");
    }

    /**
     * A cache failure goes through the same onError path as a load failure, carrying the SDK's
     * code and message.
     */
    @Override
    public void onMaterialCacheFailed(int code, String msg) {
        AdLogUtils.debug( "ad_splash 飞梭 开屏广告 onMaterialCacheFailed code:" + code + " message:" + msg);
        onError(code, msg);
    }
}
