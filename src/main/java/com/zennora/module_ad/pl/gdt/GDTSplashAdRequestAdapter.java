/*
 * Wraps a GDT splash ad as one ad-source request. request() checks the slot config, the activity
 * and the SDK state, then builds a SplashAD with this object as its listener and fetches without
 * showing. The SDK answers through the SplashADListener callbacks. onADLoaded prices the ad and
 * hands a LianSplashAd to the AdRequestListener, while onNoAD reports failure through the same
 * listener. The wrapper's show() stores the slot and the SplashAdInteractionListener, so the later
 * present, exposure, click and dismiss callbacks reach the caller. destroyAdapter, reached from
 * dismiss or from the wrapper's destroy(), nulls the listeners and the SDK object, so callbacks
 * that arrive after it do nothing.
 */
package com.zennora.module_ad.pl.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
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

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class GDTSplashAdRequestAdapter extends BaseSplashAdAdapter implements SplashADListener {

    /**
     * Fallback fetch timeout in milliseconds, used when fetchTimeout is 50 or less.
     */
    public static final int FETCH_TIMEOUT_MS = 2500;
    public int fetchTimeout;
    public AdRequestListener requestListener;
    public final ReqInfo reqInfo;
    /**
     * Held weakly so a pending request does not keep the activity alive; request() treats a
     * cleared reference the same as a missing activity.
     */
    public WeakReference<Activity> activityRef;
    public SplashAD splashAd;
    /**
     * Shared by onADPresent and onADExposure so onAdShow is reported at most once, whichever of
     * the two callbacks comes first.
     */
    public boolean exposed;
    public final AtomicBoolean loaded = new AtomicBoolean(false);
    public int slotId;
    public SplashAdInteractionListener interactionListener;

    public GDTSplashAdRequestAdapter(ReqInfo reqInfo,
                                     Activity activity,
                                     AdRequestListener adRequestListener) {
        this.reqInfo = ReqInfo.deepCopy(reqInfo);
        this.requestListener = adRequestListener;
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void destroyAdapter() {
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = null;
        requestListener = null;
        if (splashAd != null) {
            // Clearing the SDK listeners happens in a try block that swallows any Throwable, so
            // teardown still reaches the lines that null splashAd and interactionListener.
            try {
                splashAd.setRewardListener(null);
                splashAd.setDownloadConfirmListener(null);
            } catch (Throwable ignored) {
            }
            splashAd = null;
        }
        interactionListener = null;
    }

    @Override
    public void onADDismissed() {
        AdLogUtils.debug("GDT onADDismissed");
        // The close must be reported before destroyAdapter, because destroyAdapter nulls
        // interactionListener and the event would otherwise be lost.
        if (interactionListener != null) {
            interactionListener.onAdClose(false);
        }
        destroyAdapter();
    }

    @Override
    public void onNoAD(AdError adError) {
        if (requestListener != null) {
            if (reqInfo != null) {
                // With a null adError the failure is reported with code -1 and a fixed message.
                requestListener.onRequestDspFailed(reqInfo, AdConstant.DspId.GDT.getId(),
                        true, adError != null ? adError.getErrorCode() : -1, adError != null ? adError.getErrorMsg() : "无错误信息");
            }
        }
    }

    @Override
    public void onADLoaded(long l) {
        if (splashAd != null && reqInfo != null) {
            mTkBean = TKBeanUtil.getTkBean(reqInfo, splashAd);
            int ecpm = 0;
            // adType 1 takes the price from the SDK bid through getECPM, and a negative value such
            // as -1 is clamped to 0. Any other type uses the configured price, so a configured 120
            // gives ecpm 120.
            boolean hasBiddingPrice = reqInfo.getDspSlotInfo().getAdType() == 1;
            if (hasBiddingPrice) {
                if (splashAd != null) {
                    ecpm = splashAd.getECPM();
                    AdLogUtils.debug("广点通 开屏 需要bidding ecpm：" + ecpm + " 配置ecpm：" + reqInfo.getDspSlotInfo().getPrice() + "  mSlotId：" + reqInfo.getAdSlot().getAdSlotId());
                    if (ecpm < 0) {
                        ecpm = 0;
                    }
                } else {
                    ecpm = 0;
                }
            } else {
                ecpm = reqInfo.getDspSlotInfo().getPrice();
            }
            if (requestListener != null) {
                final LianSplashAd<SplashAD> lainSplashAd = new LianSplashAd<>(splashAd, new ISplashAdAdapter() {
                    @Override
                    public void show(Activity activity, ViewGroup viewGroup, SplashAdInteractionListener listener) {
                        // Old children of viewGroup are removed before showAd. Storing slotId and
                        // the listener here is what lets the later present, click and dismiss
                        // callbacks reach the caller.
                        if (splashAd != null && reqInfo != null) {
                            slotId = reqInfo.getSlotId();
                            interactionListener = listener;
                            AdLogUtils.debug("广点通开屏调用展示方法");
                            viewGroup.removeAllViews();
                            splashAd.showAd(viewGroup);
                        }
                    }

                    @Override
                    public void destroy() {
                        destroyAdapter();
                    }
                });
                lainSplashAd.setCreateTime(System.currentTimeMillis());
                lainSplashAd.setAdBean(mTkBean);
                lainSplashAd.setDspId(reqInfo.getDspId());
                lainSplashAd.setQid(reqInfo.getReqId());
                // Set only when a success result is about to be delivered, that is, when
                // requestListener is still non-null.
                loaded.set(true);
                mTkBean.setEcpm(ecpm);
                mTkBean.setConfigEcpm(reqInfo.getDspSlotInfo().getPrice());
                final AdRequestListener.SuccessResult<LianSplashAd<SplashAD>> successResult =
                        new AdRequestListener.SuccessResult<LianSplashAd<SplashAD>>(
                                reqInfo,
                                AdConstant.DspId.GDT.getId(),
                                lainSplashAd,
                                ecpm,
                                reqInfo.getDspSlotInfo().getPrice(),
                                mTkBean,
                                hasBiddingPrice);
                requestListener.onRequestSuccess(successResult);
            }
        }
    }

    @Override
    public void onADPresent() {
        if (!exposed) {
            exposed = true;
            if (interactionListener != null) {
                interactionListener.onAdShow(null, slotId);
            }
        }
    }

    @Override
    public void onADClicked() {
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }

    @Override
    public void onADTick(long l) {
        //倒计时回调
    }

    @Override
    public void onADExposure() {
        if (!exposed) {
            exposed = true;
            if (interactionListener != null) {
                if (reqInfo != null) {
                    // Reads the slot id straight from reqInfo instead of the slotId field that
                    // show() sets.
                    interactionListener.onAdShow(null, reqInfo.getSlotId());
                }
            }
        }
    }

    @Override
    public void request() {
        if (reqInfo == null) {
            return;
        }
        Activity activity = activityRef != null ? activityRef.get() : null;
        // A missing slot config and a missing or collected activity both end in onNoAD with the
        // same error code, so the caller sees a failed request.
        if (reqInfo.getDspSlotInfo() == null || activity == null) {
            onNoAD(new AdError(ErrorCode.FUN_GDT_SDK_AD_LOADER_ERROR, "线上没有配置该广告源"));
            return;
        }

        // When the SDK is not ready, this call only starts init and fails at once; a later request
        // can succeed after the start callback sets the flag. When the SDK is ready, initSDKForce
        // reruns init with the stored key before every fetch.
        if (!GdtSDKModule.isSdkInit()) {
            GdtSDKModule.initSDK(AdConstant.AdnAppKey.GDT);
            onNoAD(new AdError(ErrorCode.FUN_GDT_SDK_AD_LOADER_ERROR, "SDK 未初始化"));
            return;
        } else {
            GdtSDKModule.initSDKForce();
        }
        String gdtPosId = reqInfo.getDspSlotInfo().getPosId();
        // Keeps 50 ms of the caller's timeout as margin. A fetchTimeout of 3000 gives 2950, while
        // 0 or 50 gives 2500.
        splashAd = new SplashAD(activity, gdtPosId, this, fetchTimeout > 50 ? fetchTimeout - 50 : FETCH_TIMEOUT_MS);
        // Loads the ad without displaying it; display happens later through the wrapper's show().
        splashAd.fetchAdOnly();
    }
}
