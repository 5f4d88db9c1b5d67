/*
 * Callback contract for an ad request: a success carries a SuccessResult, an overall failure
 * carries an error code and message, and a per-DSP failure names the ReqInfo, the DSP id and
 * whether it was a bidding request.
 */
package com.zennora.module_ad.base.listener;

import androidx.annotation.NonNull;

import com.zennora.module_ad.data.ReqInfo;
import com.zennora.module_ad.data.TKBean;

/**
 * @description:广告SDK ｜ 广告请求回调
 */
public interface AdRequestListener<T> {

    void onRequestSuccess(SuccessResult<T> result);

    void onRequestFailed(int errCode, String errMsg);

    void onRequestDspFailed(ReqInfo reqInfo, int dspId, boolean bidding, int dspErrCode, String dspErrMsg);

    void recycle();

    /**
     * Bundles the winning response. The constructor does not set errorCode, so it stays 0 unless
     * assigned afterwards.
     */
    class SuccessResult<T> {
        public ReqInfo reqInfo;
        public int dspId;
        public T ads;
        public int ecpm;
        public int errorCode;
        public TKBean tkBean;
        public int configEcpm;
        public boolean isBiding;

        public SuccessResult(ReqInfo reqInfo, int dspId, T ads, int ecpm, int configEcpm,
                             TKBean tkBean, boolean isBiding) {
            this.reqInfo = reqInfo;
            this.dspId = dspId;
            this.ads = ads;
            this.ecpm = ecpm;
            this.tkBean = tkBean;
            this.configEcpm = configEcpm;
            this.isBiding = isBiding;
        }

        @NonNull
        @Override
        public String toString() {
            // Falls back to the text "null" so a missing TKBean still prints, e.g. dspId=3,
            // ecpm=0, unKey=null.
            String unKey = tkBean != null ? tkBean.getKey() : "null";
            return "SuccessResult{" +
                    "dspId=" + dspId +
                    ", ecpm=" + ecpm +
                    ", unKey=" + unKey +
                    ", reqInfo=" + reqInfo +
                    '}';
        }
    }

}
