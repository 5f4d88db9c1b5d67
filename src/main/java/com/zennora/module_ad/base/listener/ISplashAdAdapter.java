/*
 * Wraps one loaded splash ad: show renders it into the container and forwards events to the
 * listener, and destroy releases its data.
 */
package com.zennora.module_ad.base.listener;

import android.app.Activity;
import android.view.ViewGroup;

import com.zennora.module_ad.base.callback.SplashAdInteractionListener;

public interface ISplashAdAdapter {


    void show(final Activity activity, final ViewGroup container,
              SplashAdInteractionListener adInteractionListener);

    /**
     * 释放内部数据
     */
    void destroy();

}
