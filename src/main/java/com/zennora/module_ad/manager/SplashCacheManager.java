/*
 * Keeps one splash ad loader in a process-wide singleton so a splash ad loaded at one launch can
 * be shown again on a hot start. showADWithHotStart reuses adLoader when it holds a cached ad that
 * checkAdExpired does not reject for cacheExpireSeconds, and otherwise falls through to
 * showADWithColdStart. That method destroys the previous loader, builds a new one for the splash
 * slot, stores it in adLoader and starts loading. Both paths wrap the caller's
 * SplashAdCacheListener in an ISplashAdCallBack that forwards each event only when the listener is
 * non-null.
 */
package com.zennora.module_ad.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.zennora.lib_common.utils.CollectionUtils;
import com.zennora.module_ad.LianAdSdk;
import com.zennora.module_ad.base.listener.ISplashAdCallBack;
import com.zennora.module_ad.base.listener.ISplashAdLoader;
import com.zennora.module_ad.config.AdConstant;
import com.zennora.module_ad.data.AdConfigBean;
import com.zennora.module_ad.data.AdSlotConfig;
import com.zennora.module_ad.utils.AdConfigHelper;
import com.zennora.module_ad.utils.AdLogUtils;

import java.lang.ref.WeakReference;

public class SplashCacheManager {
    /**
     * Read by both isHasCacheAd and showADWithHotStart, so changing it moves the expiry decision
     * for both together.
     */
    public int cacheExpireSeconds = AdConstant.AdCacheExpireSecond.SPLASH;

    /**
     * Null until the first cold start; each cold start replaces it with a new loader.
     */
    public ISplashAdLoader adLoader;

    /**
     * Destroys the loader but leaves the field pointing at it; the next cold start overwrites it.
     */
    public void releaseSplashAd() {
        AdLogUtils.debug("准备调用SplashCacheManager回收方法");
        if (null != adLoader) {
            adLoader.destroy();
        }
    }

    /**
     * Holder idiom: INSTANCE is created by JVM class initialization on the first getInstance call.
     */
    public static final class InstanceHolder {
        public static final SplashCacheManager INSTANCE = new SplashCacheManager();
    }

    public static SplashCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Public, so instances with their own adLoader can exist beside the shared one.
     */
    public SplashCacheManager() {
    }

    /**
     * True only when the splash slot config exists and its bidding list is non-empty; a null
     * config or an empty list both give false.
     */
    public boolean isHasSplashConfig() {
        boolean hasConfig = false;
        AdConfigBean adConfig = AdConfigHelper.getInstance().getAdConfig(AdConstant.SlotId.ID_SPLASH);
        if (null != adConfig) {
            if (CollectionUtils.isNotEmpty(adConfig.getBidding())) {
                hasConfig = true;
            }
        }
        return hasConfig;
    }

    /**
     * A cached but expired ad counts as no cache: hasCache true with checkAdExpired true returns
     * false.
     */
    public boolean isHasCacheAd() {
        if (adLoader != null && adLoader.hasCache()) {
            return !adLoader.checkAdExpired(cacheExpireSeconds);
        }
        return false;
    }

    public void showADWithHotStart(WeakReference<Activity> activity, WeakReference<ViewGroup> container, SplashAdCacheListener splashAdCacheListener) {
        if (adLoader != null && adLoader.hasCache()) {
            boolean expired = adLoader.checkAdExpired(cacheExpireSeconds);
            if (!expired) {
                // Maps loader events to listener names: onAdLoadFailed to onAdFailed,
                // onAdLoadSuccess to onAdSuccess, onAdShow to onShow.
                ISplashAdCallBack splashAdCallBack = new ISplashAdCallBack() {
                    @Override
                    public void onAdClose() {
                        if (null != splashAdCacheListener) {
                            splashAdCacheListener.onAdClose();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(int errorCode, String errorMsg) {
                        if (null != splashAdCacheListener) {
                            splashAdCacheListener.onAdFailed(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onAdLoadSuccess() {
                        if (null != splashAdCacheListener) {
                            splashAdCacheListener.onAdSuccess();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (null != splashAdCacheListener) {
                            splashAdCacheListener.onShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (null != splashAdCacheListener) {
                            splashAdCacheListener.onAdClick();
                        }
                    }
                };
                // The weak references are dereferenced here, so a collected Activity or container
                // arrives as null.
                adLoader.showSplashAd(activity.get(), container.get(), splashAdCallBack);
                // Returning here keeps the cold-start path from releasing the loader that is now
                // showing.
                return;
            }
        }
        // Reached when there is no loader, the loader has no cache, or the cached ad has expired.
        showADWithColdStart(activity, container, splashAdCacheListener);
    }

    public void showADWithColdStart(WeakReference<Activity> activity, WeakReference<ViewGroup> container, SplashAdCacheListener splashAdCacheListener) {
        // Destroys the old loader first, because the assignment below drops the only reference to
        // it.
        releaseSplashAd();
        AdSlotConfig slotConfig = new AdSlotConfig.Builder().setSlotId(AdConstant.SlotId.ID_SPLASH).build();
        // The new loader is stored before loadAds runs, so isHasCacheAd and later hot starts see
        // it while it is still loading.
        adLoader = LianAdSdk.getSplashAdLoader(activity.get(), container.get(), slotConfig, true, new ISplashAdCallBack() {
            @Override
            public void onAdClose() {
                if (null != splashAdCacheListener) {
                    splashAdCacheListener.onAdClose();
                }
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                if (null != splashAdCacheListener) {
                    splashAdCacheListener.onAdFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onAdLoadSuccess() {
                if (null != splashAdCacheListener) {
                    splashAdCacheListener.onAdSuccess();
                }
            }

            @Override
            public void onAdShow() {
                if (null != splashAdCacheListener) {
                    splashAdCacheListener.onShow();
                }
            }

            @Override
            public void onAdClick() {
                if (null != splashAdCacheListener) {
                    splashAdCacheListener.onAdClick();
                }
            }
        });
        adLoader.loadAds();
    }

    /**
     * Caller-facing events for both paths; every method may be called from either the cached
     * loader or a fresh one.
     */
    public interface SplashAdCacheListener {
        void onAdSuccess();

        void onAdFailed(int errorCode, String errorMsg);

        void onShow();

        void onAdClose();

        void onAdClick();
    }

}
