/*
 * Loads splash ads through an AdRequester built in loadAds, keeps them in an eCPM-ranked cache,
 * and either shows the best one at once when canShowAd is set or keeps it for a later
 * showSplashAd. The anonymous requester builds per-DSP adapters through DspPlatformHandle. When
 * the combined result arrives, handleSplashResults uses resultHandled so that only the first batch
 * is added and possibly shown, on the main thread. Results that arrive after the round has ended
 * are still cached. The object also serves as the shown ad's interaction listener and forwards
 * show, click, close and load events to callBack on the main thread.
 */
package com.zennora.module_ad.base.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zennora.lib_common.utils.CollectionUtils;
import com.zennora.module_ad.LianAdSdk;
import com.zennora.module_ad.base.AdRequester;
import com.zennora.module_ad.base.DspPlatformHandle;
import com.zennora.module_ad.base.callback.SplashAdInteractionListener;
import com.zennora.module_ad.base.listener.AdRequestListener;
import com.zennora.module_ad.base.listener.ISplashAdCallBack;
import com.zennora.module_ad.base.listener.ISplashAdLoader;
import com.zennora.module_ad.config.AdConstant;
import com.zennora.module_ad.config.ErrorCode;
import com.zennora.module_ad.data.AdSlotConfig;
import com.zennora.module_ad.data.LianSplashAd;
import com.zennora.module_ad.data.ReqInfo;
import com.zennora.module_ad.utils.AdLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseSplashAdAdapterImpl implements ISplashAdLoader, SplashAdInteractionListener {

    public AdRequester requester;
    public ReqInfo reqInfo;
    public ViewGroup container;
    /**
     * Held weakly so the adapter does not keep the Activity alive; get() may return null, which
     * configAdapter and addLoadedAds check before use.
     */
    public WeakReference<Activity> activityRef;
    public ISplashAdCallBack callBack;
    /**
     * 开屏广告位配置.可根据此Id拉取相应的广告
     */
    public AdSlotConfig slotConfig;
    /**
     * 加载完成后是否立即展示广告
     */
    public boolean canShowAd;

    /**
     * Set by the first completed result batch; handleSplashResults only proceeds while it is
     * false, so later batches from this object are neither added nor shown through addLoadedAds.
     */
    public final AtomicBoolean resultHandled = new AtomicBoolean(false);
    /**
     * Ranked with the highest eCPM at index 0; addLoadedAds and showSplashAd both take index 0,
     * and checkAdExpired removes and destroys stale entries.
     */
    public final List<LianSplashAd> adCache = new ArrayList<>();

    public long loadStartTime;

    /**
     * The ad on screen; it is destroyed before being replaced, and destroy() releases it.
     */
    public LianSplashAd showingAd;


    /**
     * 用于拉取广告素材
     */
    public BaseSplashAdAdapterImpl(Activity activity, ViewGroup container, AdSlotConfig slotConfig, boolean hasLaunch, ISplashAdCallBack callBack) {
        this.callBack = callBack;
        this.slotConfig = slotConfig;
        this.canShowAd = hasLaunch;
        this.activityRef = new WeakReference<>(activity);
        this.container = container;
    }


    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        // The requester is recycled and the displayed ad destroyed before the fields are cleared;
        // ads still in adCache are left in place.
        if (requester != null) {
            requester.recycle();
        }
        if (showingAd != null) {
            showingAd.destroy();
        }
        showingAd = null;
        // With callBack null, every notify helper and reportLoadFailure skip delivery from here
        // on.
        callBack = null;
        slotConfig = null;
        requester = null;
    }

    @Override
    public boolean hasCache() {
        return CollectionUtils.isNotEmpty(adCache);
    }

    @Override
    public void loadAds() {
        AdLogUtils.debug("loadAds --> " + (slotConfig != null ? slotConfig.getAdSlotId() : null));
        // A missing config or a slot id of zero or less skips the request and reports code -1 on
        // the main thread.
        if (slotConfig != null && slotConfig.getAdSlotId() > 0) {
            loadStartTime = System.currentTimeMillis();
            reqInfo = new ReqInfo().setAdSpaceInfo(slotConfig);
            // The overrides below handle success, failure, per-DSP adapter setup and the final
            // combined result, and they share adCache, resultHandled and showingAd with the outer
            // object.
            requester = new AdRequester<LianSplashAd>(reqInfo) {
                @Override
                public void onRequestSuccess(AdRequestListener.SuccessResult<LianSplashAd> result) {
                    // When canCalled() is false, a late ad with positive eCPM is not shown; if it
                    // is not already cached it is stored and the cache is re-ranked, so it can
                    // serve a later showSplashAd.
                    if (!canCalled()) {
                        // 当次请求已结束
                        if (result.ecpm > 0 && result.ads != null) {
                            AdLogUtils.debug("当次请求已结束，返回的广告回调");
                            if (!adCache.contains(result.ads)) {
                                AdLogUtils.debug("激励视频缓存 onRequestSuccess" + "当次请求结束后召回: " + "dspid:" + result.ads.getDspId() + ",广告位id:" + (result.ads.getAdBean() != null ? result.ads.getAdBean().getPlAdSlotId() : "null"));
                                onBiddingFailedResponseTimeOut(result);
                                adCache.add(result.ads);
                                sortCacheByEcpm();
                            }
                        }
                    }
                    // The base success handling runs for every result, whether late or not.
                    super.onRequestSuccess(result);
                }

                @Override
                public void onRequestFailed(int errCode, String msg) {
                    super.onRequestFailed(errCode, msg);
                    // The failure reaches callBack only while canCalled() allows it, and called()
                    // runs before the report is posted to the main thread.
                    if (canCalled()) {
                        called();
                        LianAdSdk.runOnMainThread(()-> reportLoadFailure(errCode));
                    }
                }

                private void reportLoadFailure(int errCode) {
                    if (callBack != null) {
                        callBack.onAdLoadFailed(errCode, "");
                    }
                }

                @Override
                public void configAdapter(ReqInfo reqInfo) {
                    AdLogUtils.debug("config adapter: " + reqInfo.getDspSlotInfo().getPosId());
                    // No DSP adapter is built when the Activity has been collected or is
                    // finishing, because buildSplashAdRequestAdapter needs the live Activity.
                    if (activityRef.get() == null || activityRef.get().isFinishing() ) {
                        AdLogUtils.debug("自检测是否广告destroy后了，没有重新初始化Loader");
                        return;
                    }
                    DspPlatformHandle.getInstance().buildSplashAdRequestAdapter(reqInfo, activityRef.get(), container, this);
                }

                @Override
                public void onHandleReqSerialParallelResult() {
                    super.onHandleReqSerialParallelResult();
                    AdLogUtils.debug("开屏广告 有效返回结果 总数量：" + getCompleteResults().size());
                    // An empty list or a null first entry is treated as a failure of every DSP and
                    // goes through onRequestFailed, so the same reporting rule applies.
                    if (getCompleteResults() == null || getCompleteResults().isEmpty() || getCompleteResults().get(0) == null ) {
                        onRequestFailed(ErrorCode.FUN_UNIVERSAL_LOADER_REQ, "all dsp req failed-11");
                        return;
                    }
                    // This loop only logs; entries without an AdBean are left out of the log but
                    // are still passed on.
                    for (int i = 0; i < getCompleteResults().size(); i++) {
                        LianSplashAd lianSplashAd = getCompleteResults().get(i);
                        if (lianSplashAd != null && lianSplashAd.getAdBean() != null) {
                            AdLogUtils.debug("广告返回 ==> " + i + " - " + lianSplashAd.getAdBean());
                        }
                    }
                    handleSplashResults(getCompleteResults());
                }

                private void addLoadedAds(List<LianSplashAd> splashAds) {
                    // A null or empty list changes nothing and shows nothing.
                    if (CollectionUtils.isNotEmpty(splashAds)) {
                        // New ads join any late ads already cached; sortCacheByEcpm then drops
                        // expired ones and re-sorts so that index 0 holds the highest eCPM.
                        adCache.addAll(splashAds);
                        sortCacheByEcpm();
                        AdLogUtils.debug("after: " + CollectionUtils.size(adCache) + " - " + canShowAd);
                        // Immediate display needs ads left after expiry, canShowAd set and a live,
                        // non-finishing Activity; otherwise the ads stay cached for showSplashAd.
                        if (CollectionUtils.isNotEmpty(adCache) && canShowAd && activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() ) {
                            // The best ad is taken out of the cache so it cannot be shown a second
                            // time.
                            LianSplashAd adInfo = adCache.remove(0);
                            if (callBack != null) {
                                // Success is reported before the container check, so it fires even
                                // when there is no container to show the ad in.
                                callBack.onAdLoadSuccess();
                            }
                            if (container != null) {
                                if (showingAd != null) {
                                    showingAd.destroy();
                                    showingAd = null;
                                }
                                AdLogUtils.debug("开屏广告 实时请求 使用广告数量1，adInfo =：" + adInfo.getAdBean().toString());
                                showingAd = adInfo;
                                // The outer object is passed as the listener, so this ad's show,
                                // click and close events reach callBack through the onAd methods
                                // below.
                                adInfo.show(activityRef.get(), container, BaseSplashAdAdapterImpl.this);
                            }
                        }
                    }
                }

                private void handleSplashResults(List<LianSplashAd> splashAds) {
                    // The lock on the requester, together with resultHandled, lets only the first
                    // call reach addLoadedAds even if this method runs more than once.
                    synchronized (this) {
                        called();
                        AdLogUtils.debug("on handle splash show: " + resultHandled.get() + " - " + CollectionUtils.size(splashAds) + " - " + hashCode());
                        if (!resultHandled.get()) {
                            resultHandled.set(true);
                            LianAdSdk.runOnMainThread(()-> addLoadedAds(splashAds));
                        }
                    }
                }
            };
            requester.request();
        } else {
            LianAdSdk.runOnMainThread(this::notifyDefaultLoadFailed);
        }
    }

    @Override
    public void showSplashAd(Activity activity, ViewGroup container, ISplashAdCallBack callBack) {
        AdLogUtils.debug("开屏广告 缓存池剩余数量：" + adCache.size() );
        // Nothing happens, and no callback fires, when the cache is empty or every cached ad has
        // expired.
        if (CollectionUtils.isNotEmpty(adCache)) {
            // checkAdExpired removes stale ads and returns true when none remain, so the negation
            // means a usable ad is left.
            if (!checkAdExpired(AdConstant.AdCacheExpireSecond.SPLASH)) {
                AdLogUtils.debug("开屏广告 缓存池移除过期广告后，最终数量剩余：" + adCache.size() );
                LianSplashAd adInfo = adCache.remove(0);
                if (adInfo != null && container != null) {
                    container.removeAllViews();
                    // The new callback replaces the constructor's one, so later events from this
                    // ad go to the caller of showSplashAd.
                    this.callBack = callBack;
                    AdLogUtils.debug("开屏广告 使用缓存池广告，adInfo：" + adInfo.getAdBean().toString());
                    adInfo.show(activity, container, this);
                    AdLogUtils.debug("开屏广告 热启动展示之后，缓存池最终数量剩余：" + adCache.size() );
                    // The previous ad is destroyed only after the new one is shown, and the new
                    // one is then tracked for destroy().
                    if (showingAd != null) {
                        showingAd.destroy();
                        showingAd = null;
                    }
                    showingAd = adInfo;
                }
            }
        }
    }

    @Override
    public boolean checkAdExpired(int activeTime) {
        // An empty cache counts as expired.
        if (CollectionUtils.isEmpty(adCache)) {
            return true;
        }
        //广告过期
        long nowTime = System.currentTimeMillis();
        // Walking backwards keeps the indices valid while removing. Example: an activeTime of 300
        // gives a 300000 ms limit, so an ad created 301000 ms ago is removed and destroyed, while
        // one exactly 300000 ms old stays.
        for (int i = adCache.size() - 1; i >= 0; i--) {
            AdLogUtils.debug("check ad: " + adCache.get(i).getCreateTime() + " - " + nowTime +" - " + (nowTime - adCache.get(i).getCreateTime()));
            // Multiplying by 1000L makes the product a long, so a large activeTime cannot overflow
            // int.
            if ((nowTime - adCache.get(i).getCreateTime()) > activeTime * 1000L) {
                adCache.remove(i).destroy();
            }
        }
        // The result is true only when no unexpired ad remains.
        return adCache.isEmpty();
    }

    /**
     * 移除过期广告并按 ecpm 从高到低排序
     */
    public final void sortCacheByEcpm() {
        // Any exception from the expiry check or the comparison is caught and ignored, and the
        // cache is left as it stands.
        try {
            checkAdExpired(AdConstant.AdCacheExpireSecond.SPLASH);
            if (adCache.size() > 1 ) {
                Collections.sort(adCache, BaseSplashAdAdapterImpl::compareByEcpm);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The arguments are swapped to give descending order: eCPMs 50 and 80 give Integer.compare(80,
     * 50) = 1, so the ad with 80 sorts first.
     */
    public static int compareByEcpm(LianSplashAd a1, LianSplashAd a2) {
        return Integer.compare(a2.getAdBean().getEcpm(), a1.getAdBean().getEcpm());
    }

    private void notifyLoadFailed(int code,String message) {
        if ( callBack != null) {
            callBack.onAdLoadFailed(code, message);
        }
    }

    /**
     * Code -1 with an empty message is what loadAds sends for a missing or invalid slot config.
     */
    private void notifyDefaultLoadFailed() {
        if ( callBack != null) {
            callBack.onAdLoadFailed(-1, "");
        }
    }

    private void notifyLoadSuccess() {
        if ( callBack != null) {
            callBack.onAdLoadSuccess();
        }
    }

    private void notifyAdShow() {
        if ( callBack != null) {
            callBack.onAdShow();
        }
    }

    private void notifyAdClick() {
        if ( callBack != null) {
            callBack.onAdClick();
        }
    }

    private void notifyAdClose() {
        if ( callBack != null) {
            callBack.onAdClose();
        }
    }


    /**
     * Each listener event is posted to the main thread before it reaches callBack; the view,
     * adStyle, dsp and byClickEvent arguments are not passed on.
     */
    @Override
    public void onAdShow(View view, int adStyle) {
        LianAdSdk.runOnMainThread(this::notifyAdShow);
    }

    @Override
    public void onAdLoadSuccess(View view, String dsp) {
        LianAdSdk.runOnMainThread(this::notifyLoadSuccess);
    }

    /**
     * The dsp name is dropped; only the code and the message go to callBack.
     */
    @Override
    public void onAdLoadFailed(String dsp, int code, String message) {
        LianAdSdk.runOnMainThread(()->notifyLoadFailed(code, message));
    }

    @Override
    public void onAdClick() {
        LianAdSdk.runOnMainThread(this::notifyAdClick);
    }

    @Override
    public void onAdClose(boolean byClickEvent) {
        LianAdSdk.runOnMainThread(this::notifyAdClose);
    }
}
