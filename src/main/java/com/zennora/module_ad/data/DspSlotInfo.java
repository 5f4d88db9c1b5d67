/*
 * Mutable holder for one DSP ad position taken from the request strategy: position id, floor
 * price, DSP id and ad type.
 */
package com.zennora.module_ad.data;

/**
 * @description:dspId及adId相关信息，从请求策略队列中获取传给sdk外部
 */
public class DspSlotInfo {

    public String posId; //dsp广告位id

    public int price;//底线价格

    public int dspId;//dsp-id

    public int adType;//广告类型

    public int getAdType() {
        return adType;
    }

    public int getDspId() {
        return dspId;
    }

    public String getPosId() {
        return posId;
    }

    public int getPrice() {
        return price;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setDspId(int dspId) {
        this.dspId = dspId;
    }

    /**
     * Sets posId; the parameter is only named adId.
     */
    public void setPosId(String adId) {
        this.posId = adId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Prints all four fields; posId shows as 'null' when unset, and numeric fields show as 0.
     */
    @Override
    public String toString() {
        return "DspSlotInfo{" +
                "posId='" + posId + '\'' +
                ", price=" + price +
                ", dspId=" + dspId +
                ", adType=" + adType +
                '}';
    }
}
