/*
 * Loader lifecycle: loadAds starts loading, and destroy releases what the loader holds.
 */
package com.zennora.module_ad.base.listener;

public interface IAdLoader {
    void loadAds();

    /**
     * 释放当前loader资源
     */
    void destroy();
}
