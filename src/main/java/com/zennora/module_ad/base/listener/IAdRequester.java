/*
 * Single entry point that starts an ad request.
 */
package com.zennora.module_ad.base.listener;

public interface IAdRequester {
    void request();
}
