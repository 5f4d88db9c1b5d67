package com.zennora.module_ad.base.callback;

import android.view.View;

/**
 * @description:广告交互回调类
 */
public interface BaseAdInteractionListener {
    /**
     * 广告展示回调
     */
    void onAdShow(View view, int type);

    /**
     * 广告点击回调
     */
    void onAdClick();

    /**
     * 广告关闭回调
     */
    void onAdClose(boolean isHand);
}
