/*
 * Describes one ad request: slot, DSP position, request id and the total and tier timeouts.
 * Setters return this for chaining, and the getters for slot and DSP info substitute defaults
 * instead of returning null.
 */
package com.zennora.module_ad.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zennora.module_ad.utils.AdUtil;

/**
 * @description:adsdk-dsp及请求相关信息
 */
public class ReqInfo {

    /**
     * 广告位信息
     */
    public AdSlotConfig adSlot;
    /**
     * dsp广告位信息，见 {@link #getDspSlotInfo()}
     */
    public DspSlotInfo dspSlotInfo;

    /**
     * 请求记录
     */
    public String reqId;
    /**
     * 超时时间,最长的adn
     */
    public int totalOverTime;
    /**
     * 请求分层下发时间
     */
    public int storeyOverTime;

    /**
     * Builds a new ReqInfo with the same request id and timeouts. The DspSlotInfo and AdSlotConfig
     * objects are shared rather than copied, and a null field in the source becomes a fresh
     * default in the copy.
     */
    public static ReqInfo deepCopy(ReqInfo info) {
        return new ReqInfo(info.getReqId())
                .setStoreyOverTime(info.getStoreyOverTime())
                .setTotalOverTime(info.getTotalOverTime())
                .setDspSlotInfo(info.getDspSlotInfo())
                .setAdSpaceInfo(info.getAdSlot());
    }

    public AdSlotConfig getAdSlot() {
        // A null slot yields a new slot-0 config on each call without storing it, so getSlotId()
        // returns 0.
        return adSlot == null ? new AdSlotConfig.Builder().setSlotId(0).build() : adSlot;
    }

    public DspSlotInfo getDspSlotInfo() {
        // When unset, returns a new empty DspSlotInfo on each call; changes made to that object
        // are lost because it is never stored.
        return dspSlotInfo == null ? new DspSlotInfo() : dspSlotInfo;
    }

    public ReqInfo() {
        reqId = AdUtil.randomUUID();
    }

    public ReqInfo(String reqId) {
        // A null or empty id is replaced by a new one from AdUtil.randomUUID().
        if (TextUtils.isEmpty(reqId)) {
            this.reqId = AdUtil.randomUUID();
        } else {
            this.reqId = reqId;
        }
    }


    public int getDspId() {
        return getDspSlotInfo().getDspId();
    }

    public String getReqId() {
        return reqId;
    }

    public int getSlotId() {
        return getAdSlot().getAdSlotId();
    }

    public int getStoreyOverTime() {
        return storeyOverTime;
    }

    public int getTotalOverTime() {
        return totalOverTime;
    }

    public ReqInfo setAdSpaceInfo(@NonNull AdSlotConfig adSpaceInfo) {
        this.adSlot = adSpaceInfo;
        return this;
    }


    public ReqInfo setDspSlotInfo(DspSlotInfo dspSlotInfo) {
        this.dspSlotInfo = dspSlotInfo;
        return this;
    }

    public ReqInfo setStoreyOverTime(int storeyOverTime) {
        this.storeyOverTime = storeyOverTime;
        return this;
    }

    public ReqInfo setTotalOverTime(int totalOverTime) {
        this.totalOverTime = totalOverTime;
        return this;
    }

    @Override
    public String toString() {
        return "ReqInfo{" +
                "mAdConfigSlot=" + adSlot +
                ", mDspSlotInfo=" + dspSlotInfo +
                ", mReqId='" + reqId + '\'' +
                ", totalOverTime=" + totalOverTime +
                ", storeyOverTime=" + storeyOverTime +
                '}';
    }
}
