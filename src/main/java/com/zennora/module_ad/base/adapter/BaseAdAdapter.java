/*
 * Abstract ad adapter base that adds loaded and shown flags, a TKBean holder and a required
 * destroyAdapter hook to IAdRequester.
 */
package com.zennora.module_ad.base.adapter;

import com.zennora.module_ad.base.listener.IAdRequester;
import com.zennora.module_ad.data.TKBean;

/**
 * 广告处理基类
 */
public abstract class BaseAdAdapter implements IAdRequester {

    public boolean isLoaded = false;

    public boolean isShown = false;

    public TKBean mTkBean;

    public abstract void destroyAdapter();

}
