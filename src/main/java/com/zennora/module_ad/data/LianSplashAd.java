/*
 * Holds one loaded splash ad: its raw SDK data of type T, the adapter that renders it, and
 * metadata set afterwards through setters (qid, creation time, DSP id, tracking bean). show
 * delegates to the adapter, and destroy releases the adapter and drops the references.
 */
package com.zennora.module_ad.data;

import android.app.Activity;
import android.view.ViewGroup;

import com.zennora.module_ad.base.callback.SplashAdInteractionListener;
import com.zennora.module_ad.base.listener.ISplashAdAdapter;

/**
 * 混出开屏广告实体 包含广告数据
 * 1. 广告对象
 * 2. ad创建时间
 * 3. 广告标识
 */
public class LianSplashAd<T> {
    public String qid;
    public ISplashAdAdapter adapter;
    public T splashAdData;
    /**
     * Not set by the constructor; it stays 0 until setCreateTime is called.
     */
    public long createTime;
    public int dspId;
    public TKBean adBean;

    public LianSplashAd(T data, ISplashAdAdapter adapter) {
        this.adapter = adapter;
        splashAdData = data;
    }

    /**
     * Destroys the adapter and nulls it, so a later show does nothing and a second destroy is a
     * no-op.
     */
    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
        adapter = null;
        splashAdData = null;
    }

    public void show(Activity activity, final ViewGroup container,
                     SplashAdInteractionListener adInteractionListener) {

        if (adapter != null) {
            adapter.show(activity, container, adInteractionListener);
        }
    }

    public TKBean getAdBean() {
        return adBean;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDspId() {
        return dspId;
    }

    public String getQid() {
        return qid;
    }

    public T getSplashAdData() {
        return splashAdData;
    }


    public void setAdBean(TKBean adBean) {
        this.adBean = adBean;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDspId(int dspId) {
        this.dspId = dspId;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }
}
