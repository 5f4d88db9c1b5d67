/*
 * Callbacks a splash caller receives for load success or failure, show, click and close.
 */
package com.zennora.module_ad.base.listener;

/**
 * @description:开屏广告
 */
public interface ISplashAdCallBack {

    void onAdLoadSuccess();

    void onAdLoadFailed(int errorCode, String errorMsg);

    void onAdClick();

    void onAdClose();

    void onAdShow();

}
