/*
 * Extends the base show, click and close callbacks with splash load success and load failure
 * reports.
 */
package com.zennora.module_ad.base.callback;

import android.view.View;

/**
 * @description:开屏广告交互回调类
 */
public interface SplashAdInteractionListener extends BaseAdInteractionListener {

    void onAdLoadSuccess(View view, String message);

    void onAdLoadFailed(String dspName, int errorCode, String message);
}
