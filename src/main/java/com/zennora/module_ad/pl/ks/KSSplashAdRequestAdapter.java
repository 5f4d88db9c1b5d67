/*
 * Requests one KS SDK splash ad and adapts its callbacks to the module's listeners. request()
 * validates the slot config, the SDK state and the numeric position id, then asks the KS load
 * manager to load a splash ad with this object as the load listener. onSplashScreenAdLoad prices
 * the ad, wraps it in a LianSplashAd and passes it to the AdRequestListener; onError reports
 * failure to the same listener. The wrapper's show() builds the ad view with this object as the
 * interaction listener and stores the caller's SplashAdInteractionListener. As a result, the
 * start, click, skip, end and error callbacks reach the caller. Each ending callback reports a
 * close and then clears both listeners.
 */
package com.zennora.module_ad.pl.ks;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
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

public class KSSplashAdRequestAdapter
        extends BaseSplashAdAdapter
        implements KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {

    public AdRequestListener requestListener;
    public ReqInfo reqInfo;
    /**
     * Copied from reqInfo in show() and passed along with onAdShow.
     */
    public int slotId;
    public SplashAdInteractionListener interactionListener;

    public KSSplashAdRequestAdapter(ReqInfo reqInfo, Activity activity, AdRequestListener adRequestListener) {
        this.reqInfo = ReqInfo.deepCopy(reqInfo);
        this.requestListener = adRequestListener;
    }

    @Override
    public void destroyAdapter() {
        requestListener = null;
        interactionListener = null;
    }

    @Override
    public void onAdClicked() {
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }

    @Override
    public void onAdShowEnd() {
        // The close is reported first because destroyAdapter nulls interactionListener; in the
        // reverse order the event would be dropped.
        if (interactionListener != null) {
            interactionListener.onAdClose(false);
        }
        destroyAdapter();
    }

    @Override
    public void onAdShowError(int i, String s) {
        // The SDK show error reaches the caller as a plain close, without its code or message.
        if (interactionListener != null) {
            interactionListener.onAdClose(false);
        }
        destroyAdapter();
    }

    @Override
    public void onAdShowStart() {
        if (interactionListener != null) {
            interactionListener.onAdShow(null, slotId);
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {
        //下载提示框展示
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        //下载提示框关闭
    }

    @Override
    public void onDownloadTipsDialogCancel() {
        //下载提示框取消
    }

    @Override
    public void onError(int code, String msg) {
        if (requestListener != null) {
            if (reqInfo != null) {
                requestListener.onRequestDspFailed(reqInfo, AdConstant.DspId.KS.getId(), true, code, msg);
            }
        }
    }

    @Override
    public void onRequestResult(int i) {
        AdLogUtils.debug("开屏\u2f34告请求填充 " + i);
    }

    /**
     * Not an SDK callback. show() calls it when the view cannot be added, and it reports a load
     * failure with the request id instead of a close, leaving both listeners in place.
     */
    public void onSDKAdShowError(int code, String msg) {
        if (interactionListener != null) {
            if (reqInfo != null) {
                interactionListener.onAdLoadFailed(reqInfo.getReqId(), code, msg);
            }
        }
    }

    @Override
    public void onSkippedAd() {
        if (interactionListener != null) {
            interactionListener.onAdClose(false);
        }
        destroyAdapter();
    }

    @Override
    public void onSplashScreenAdLoad(@Nullable final KsSplashScreenAd splashScreenAd) {
        // A null ad, or a listener already cleared by destroyAdapter, makes this callback do
        // nothing.
        if (splashScreenAd != null && requestListener != null) {
            if (reqInfo != null) {
                mTkBean = TKBeanUtil.getTkBean(reqInfo, splashScreenAd);
                final LianSplashAd<KsSplashScreenAd> lianSplashAd = new LianSplashAd<>(splashScreenAd, new ISplashAdAdapter() {
                    @Override
                    public void show(Activity activity, ViewGroup viewGroup, SplashAdInteractionListener listener) {
                        // The view is built on each show() call with this adapter as the
                        // interaction listener, so the SDK's show callbacks land in the methods
                        // above.
                        final View view = splashScreenAd.getView(activity, KSSplashAdRequestAdapter.this);
                        if (splashScreenAd != null && viewGroup != null && reqInfo != null) {
                            viewGroup.removeAllViews();
                            if (activity != null && !activity.isFinishing() && view != null) {
                                slotId = reqInfo.getSlotId();
                                interactionListener = listener;
                                AdLogUtils.debug("快手开屏调用展示方法");
                                viewGroup.addView(view);
                            } else {
                                // When the activity is finishing or no view was produced, the
                                // listener is still stored so that onSDKAdShowError can deliver
                                // the FUN_SPLASH_ACTIVITY_FINISH failure through it.
                                interactionListener = listener;
                                onSDKAdShowError(ErrorCode.FUN_SPLASH_ACTIVITY_FINISH, "开屏被关闭了 dspId:" + reqInfo.getDspId());
                            }
                        }
                    }

                    @Override
                    public void destroy() {
                        destroyAdapter();
                    }
                });
                // adType 1 takes the SDK bid from getECPM and clamps a negative value such as -1
                // to 0. Any other type uses the configured price, so a config of 80 gives ecpm 80
                // in both the result and mTkBean.
                boolean hasBiddingPrice = reqInfo.getDspSlotInfo().getAdType() == 1;
                int ecpm = 0;
                if (hasBiddingPrice) {
                    ecpm = splashScreenAd.getECPM();
                    AdLogUtils.debug("快手 开屏 需要bidding   ecpm：" + splashScreenAd.getECPM() + " 配置ecpm：" + reqInfo.getDspSlotInfo().getPrice() + "  mSlotId：" + reqInfo.getAdSlot().getAdSlotId());
                    if (ecpm < 0) {
                        ecpm = 0;
                    }
                } else {
                    ecpm = reqInfo.getDspSlotInfo().getPrice();
                }
                lianSplashAd.setCreateTime(System.currentTimeMillis());
                lianSplashAd.setAdBean(mTkBean);
                lianSplashAd.setDspId(reqInfo.getDspId());
                lianSplashAd.setQid(reqInfo.getReqId());
                mTkBean.setEcpm(ecpm);
                mTkBean.setConfigEcpm(reqInfo.getDspSlotInfo().getPrice());
                final AdRequestListener.SuccessResult<LianSplashAd<KsSplashScreenAd>> successResult =
                        new AdRequestListener.SuccessResult<LianSplashAd<KsSplashScreenAd>>(
                                reqInfo,
                                AdConstant.DspId.KS.getId(),
                                lianSplashAd,
                                ecpm,
                                reqInfo.getDspSlotInfo().getPrice(),
                                mTkBean,
                                hasBiddingPrice);
                requestListener.onRequestSuccess(successResult);
            }
        }
    }

    @Override
    public void request() {
        if (reqInfo == null) {
            return;
        }
        // Stays -1 if parsing fails, and the check below treats -1 as invalid.
        long posId = -1;
        if (reqInfo.getDspSlotInfo() == null) {
            onError(ErrorCode.FUN_SDK_ERROR_CONFIG_NOFOUND_ONLINE, "线上没有配置该广告源");
            return;
        }
        //检查是否初始化
        if (!KsSDKModule.isSdkInit()) {
            // An SDK that is not initialized only starts the async init and fails this request; a
            // later request can pass once doInit has set the flag.
            KsSDKModule.initSDK(AdConstant.AdnAppKey.KS);
            onError(ErrorCode.FUN_SDK_DSP_ERROR_INIT, "SDK 未初始化");
            return;
        }
        String eslotId = reqInfo.getDspSlotInfo().getPosId();
        try {
            posId = Long.parseLong(eslotId);
        } catch (Exception e) {

        }
        // An empty id, text that is not a number ("abc" leaves -1) and values of 0 or below all
        // end in the same invalid-slot error, while "123" passes.
        if (TextUtils.isEmpty(eslotId) || posId <= 0) {
            onError(11010002, "slot id is invalid");
            return;
        }
        // Starts another asynchronous init with the stored key; the load call below does not wait
        // for it to finish.
        KsSDKModule.initSDKForce();
        KsScene scene = new KsScene.Builder(posId).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, this);
    }
}
