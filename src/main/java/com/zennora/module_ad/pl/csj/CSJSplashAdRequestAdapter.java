/*
 * Adapts the CSJ splash SDK to the module's splash adapter contract. request checks reqInfo and
 * SDK readiness, then createSplashAd runs on the main thread, builds a screen-sized AdSlot and
 * loads with this object as load and render listener. On render success the adapter computes the
 * ecpm, wraps the ad in a LianSplashAd whose ISplashAdAdapter puts the splash view into a
 * container, reports success to requestListener, and registers itself for show, click, close and
 * download events. renderSuccess decides where errors go: before it is set they go to
 * requestListener as DSP failures, after it to interactionListener. destroyAdapter drops listeners
 * and SDK references, and it is called on close or through the wrapper's destroy.
 */
package com.zennora.module_ad.pl.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.zennora.lib_common.utils.ScreenUtils;
import com.zennora.module_ad.LianAdSdk;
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CSJSplashAdRequestAdapter extends BaseSplashAdAdapter implements TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener, com.bytedance.sdk.openadsdk.TTAppDownloadListener{
    /**
     * Passed as the timeout argument of loadSplashAd.
     */
    public static final int loadTimeout = 2500;
    public AdRequestListener requestListener;
    public SplashAdInteractionListener interactionListener;
    /**
     * Weak so the adapter does not keep the Activity alive while the SDK holds this object as a
     * listener.
     */
    public WeakReference<Activity> activityRef;
    public TTAdNative adNative;
    public CSJSplashAd splashAd;
    public boolean downloadActive;
    public boolean downloadPaused;
    public boolean downloadFailed;
    public boolean downloadFinished;
    public boolean installed;
    public final int loadCount = 0;
    /**
     * Keeps onAdShow from being forwarded more than once per adapter.
     */
    public boolean showReported = false;
    public final ReqInfo reqInfo;
    /**
     * Set just before success is reported; onError reads it to choose between request failure and
     * show failure.
     */
    public final AtomicBoolean renderSuccess = new AtomicBoolean(false);

    public CSJSplashAdRequestAdapter(ReqInfo reqInfo, Activity activity, AdRequestListener requestListener) {
        // The adapter works on its own copy from ReqInfo.deepCopy rather than the caller's object.
        this.reqInfo = ReqInfo.deepCopy(reqInfo);
        this.requestListener = requestListener;
        this.activityRef = new WeakReference<>(activity);
        AdLogUtils.debug("CSJSplashAdRequestAdapter init: " + this.reqInfo);
    }
    @Override
    public void request() {
        // With reqInfo null, onError also finds no reqInfo and reports nothing, so this return
        // ends the request silently.
        if (null == reqInfo) {
            onError(ErrorCode.FUN_CSJ_SDK_AD_LOADER_ERROR, "穿山甲adapter已回收");
            return;
        }
        // When the SDK is not ready, initialization is started for later requests and this request
        // fails at once instead of waiting.
        if (!CsjSDKModule.isSdkInit()) {
            String csjAppKey = AdConstant.AdnAppKey.CSJ;
            CsjSDKModule.initSDK(csjAppKey);
            onError(ErrorCode.FUN_CSJ_SDK_AD_LOADER_ERROR, "穿山甲 SDK 未初始化");
            return;
        }

        // SDK loading is done on the main thread through LianAdSdk.runOnMainThread.
        LianAdSdk.runOnMainThread(this::createSplashAd);
    }

    private void createSplashAd() {
        if (null == reqInfo) {
            onError(ErrorCode.FUN_CSJ_SDK_AD_LOADER_ERROR, "穿山甲适配器已回收");
            return;
        }
        // Built from the application context, not the Activity, so the native loader holds no
        // Activity.
        adNative = TTAdSdk.getAdManager().createAdNative(LianAdSdk.getApplication());

        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();

        // Express size is given in dp converted from screen pixels, while setImageAcceptedSize
        // below gets the raw pixel values.
        float expressHeight = ScreenUtils.px2dp(screenHeight * 1.0f);
        float expressWidth = ScreenUtils.px2dp(screenWidth * 1.0f);


        AdLogUtils.debug("穿山甲广告尺寸： " + expressWidth + ":" + expressHeight + " - " + screenWidth + ":" + screenHeight);

        AdLogUtils.debug("adx请求穿山甲启动页广告 -> 广告位id: " + reqInfo.getDspSlotInfo().getPosId() + " 场景id:" + reqInfo.getSlotId());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(reqInfo.getDspSlotInfo().getPosId())
                .setExpressViewAcceptedSize(expressWidth,expressHeight)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setUserID("")
                .build();
        // This adapter receives both load and render callbacks; the ad is only used once render
        // succeeds.
        adNative.loadSplashAd(adSlot, this, loadTimeout);
    }


    @Override
    public void destroyAdapter() {
        interactionListener = null;
        if (null != splashAd) {
            try {
                splashAd.setSplashAdListener(null);
                if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    splashAd.setDownloadListener(null);
                }
            } catch (Throwable ignored) {
            }
        }
        splashAd = null;
        requestListener = null;
        if (null != activityRef) activityRef.clear();
        activityRef = null;
        adNative = null;
    }

    @Override
    public void onSplashLoadFail(CSJAdError error) {
        // A null error produces no report.
        if (null != error) {
            onError(error.getCode(), error.getMsg());
        }
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd splashAd) {
        AdLogUtils.debug("穿山甲开屏广告获取成功: " + (null != reqInfo && null != reqInfo.getDspSlotInfo() ? reqInfo.getDspSlotInfo().getPosId() : "null"));
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
        if (null != error) {
            onError(error.getCode(), error.getMsg());
        }
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd renderedAd) {
        splashAd = renderedAd;
        if (null == splashAd) {
            onError(AdConstant.DspId.CSJ.getId(), "穿山甲 无广告");
            return;
        }
        if (null == reqInfo) {
            onError(AdConstant.DspId.CSJ.getId(), "穿山甲 已回收");
            return;
        }
        mTkBean = TKBeanUtil.getTkBean(reqInfo, splashAd);
        // adType 1 means bidding: the price comes from the ad's media extra "price"; e.g. 150
        // gives ecpm 150, while a negative, missing or non-Integer value leaves ecpm at 0 because
        // the cast failure is caught.
        boolean isBidding = reqInfo.getDspSlotInfo().getAdType() == 1;

        int ecpm = 0;
        if (isBidding) {
            try {
                Map<String, Object> map = splashAd.getMediaExtraInfo();
                if (map != null) {
                    Integer price = (Integer) map.get("price");
                    if (price != null) {
                        AdLogUtils.debug("穿山甲 开屏 需要bidding   ecpm：" + price + " 配置ecpm：0"
                                + "  mSlotId：" + reqInfo.getAdSlot().getAdSlotId() );
                        if (price >= 0) {
                            ecpm = price;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            // Non-bidding ads use the configured slot price as their ecpm.
            ecpm = reqInfo.getDspSlotInfo().getPrice();
        }

        if (null != requestListener && null != reqInfo) {
                LianSplashAd adapter = new LianSplashAd<>(splashAd
                        , new ISplashAdAdapter() {
                    @Override
                    public void show(Activity activity, ViewGroup adContainer, SplashAdInteractionListener interactionListener) {
                        if (null != adContainer && null != splashAd && null != reqInfo) {
                            CSJSplashAdRequestAdapter.this.interactionListener = interactionListener;
                            AdLogUtils.debug("穿山甲开屏调用展示方法:" + mTkBean);
                            adContainer.removeAllViews();
                            splashAd.showSplashView(adContainer);
                        }
                    }

                    @Override
                    public void destroy() {
                        // Destroying the wrapped ad tears down this whole adapter.
                        CSJSplashAdRequestAdapter.this.destroyAdapter();
                    }
                });
                adapter.setCreateTime(System.currentTimeMillis());
                adapter.setAdBean(mTkBean);
                adapter.setQid(reqInfo.getReqId());
                adapter.setDspId(reqInfo.getDspId());
                // Set before onRequestSuccess, so any error raised during or after success
                // reporting is routed to interactionListener.
                renderSuccess.set(true);
                mTkBean.setEcpm(ecpm);
                mTkBean.setConfigEcpm(reqInfo.getDspSlotInfo().getPrice());
                AdRequestListener.SuccessResult result = new AdRequestListener.SuccessResult<>(reqInfo
                        , AdConstant.DspId.CSJ.getId(), adapter, ecpm
                        , reqInfo.getDspSlotInfo().getPrice(), mTkBean, isBidding);
                if (null != requestListener) {
                    requestListener.onRequestSuccess(result);
                }
                // Show, click and close callbacks are attached only after success has been
                // reported.
                splashAd.setSplashAdListener(this);
                if(splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
                    splashAd.setDownloadListener(this);
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int i) {

        // After destroyAdapter clears interactionListener, later SDK events for this ad are
        // dropped by isInteractionBound.
        if (isInteractionBound()) {
            interactionListener.onAdClose(false);
        }
        destroyAdapter();
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        if (isInteractionBound()) {
            interactionListener.onAdClick();
        }
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        // The first show event is forwarded; showReported blocks repeats.
        if (isInteractionBound() && !showReported && null != reqInfo) {
            interactionListener.onAdShow(null, reqInfo.getSlotId());
            showReported = true;
        }
    }

    public final boolean isInteractionBound() {
        return null != interactionListener;
    }

    /**
     * Request-stage errors are reported with the CSJ DSP id and true as the failure flag.
     */
    public void onError (int errorCode, String errorMsg) {
        if (renderSuccess.get()) {
            onSDKAdShowError(errorCode, errorMsg);
        } else if (null != requestListener && null != reqInfo) {
            requestListener.onRequestDspFailed(reqInfo, AdConstant.DspId.CSJ.getId(), true, errorCode, errorMsg);
        }
    }

    public void onSDKAdShowError(int errorCode, String errorMsg) {
        if (null != interactionListener && null != reqInfo) {
            interactionListener.onAdLoadFailed(reqInfo.getReqId(), errorCode, errorMsg);
        }
    }

    @Override
    public void onIdle() {
    }

    /**
     * Each download callback only sets its flag the first time; onIdle does nothing.
     */
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadActive) {
            downloadActive = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadPaused) {
            downloadPaused = true;
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadFailed) {
            downloadFailed = true;

        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!downloadFinished) {
            downloadFinished = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (!installed) {
            installed = true;
        }
    }
}
