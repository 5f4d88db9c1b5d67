/*
 * Per-ad tracking record. Slot, DSP position and DSP id are fixed at construction, while request
 * id, key, ad type and the two eCPM values are filled in afterwards; buildTKBean derives one from
 * a ReqInfo.
 */
package com.zennora.module_ad.data;

import com.zennora.module_ad.utils.PersistUtils;

public class TKBean {
    public final int slotId;
    public final String plAdSlotId;
    public final int dspId;
    public String reqId;
    public String key;

    public int adType;

    public int ecpm;

    public int configEcpm;

    public TKBean(int slotId, String plAdSlotId, int dspId) {
        this.slotId = slotId;
        this.plAdSlotId = plAdSlotId;
        this.dspId = dspId;
    }


    /**
     * Reads slot id, position id, DSP id and ad type from reqInfo, whose getters supply defaults,
     * so an unset DSP gives dspId 0 and a null position id. The key comes from PersistUtils.key
     * with the DSP id, the current time in milliseconds as text, and 0; ecpm and configEcpm stay
     * 0.
     */
    public static TKBean buildTKBean(ReqInfo reqInfo) {
        int slotId = reqInfo.getSlotId();
        String adId = reqInfo.getDspSlotInfo().getPosId();
        TKBean tKBean = new TKBean(slotId, adId, reqInfo.getDspSlotInfo().getDspId());
        tKBean.setAdType(reqInfo.getDspSlotInfo().getAdType());
        tKBean.setKey(PersistUtils.key(reqInfo.getDspId(), String.valueOf(System.currentTimeMillis()), 0));
        tKBean.setReqId(reqInfo.getReqId());
        return tKBean;
    }

    public int getAdType() {
        return adType;
    }

    public int getConfigEcpm() {
        return configEcpm;
    }

    public int getDspId() {
        return dspId;
    }

    public int getEcpm() {
        return ecpm;
    }

    public String getKey() {
        return key;
    }

    public String getPlAdSlotId() {
        return plAdSlotId;
    }

    public String getReqId() {
        return reqId;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * The parameter minPrice is stored as configEcpm; nothing here compares it with ecpm.
     */
    public void setConfigEcpm(int minPrice) {
        this.configEcpm = minPrice;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    @Override
    public String toString() {
        return "TKBean{" +
                "mSlotId=" + slotId +
                ", mPlAdSlotId='" + plAdSlotId + '\'' +
                ", mDspId=" + dspId +
                ", mReqId='" + reqId + '\'' +
                ", mKey='" + key + '\'' +
                ", adType=" + adType +
                ", ecpm=" + ecpm +
                ", configEcpm=" + configEcpm +
                '}';
    }
}
