/*
 * Adds splash display to the loader contract, plus hasCache to report a held ad and checkAdExpired
 * to test it against an age limit in seconds.
 */
package com.zennora.module_ad.base.listener;

import android.app.Activity;
import android.view.ViewGroup;

public interface ISplashAdLoader extends IAdLoader {

    void showSplashAd(Activity activity, ViewGroup view, ISplashAdCallBack callback);

    /**
     * 是否有缓存数据
     */
    boolean hasCache();

    /**
     * 检查过期时间
     *
     * @param overTime /s
     */
    boolean checkAdExpired(int overTime);
}
