/*
 * Gson-mapped online configuration for one ad slot: an on/off switch, total and tiered timeouts,
 * and two DSP lists, bidding entries and normal entries, each giving a DSP id, position id, floor
 * price and priority. Fields are public and also have plain getters and setters, so either path
 * reads and writes the same state.
 */
package com.zennora.module_ad.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description: 在线配置实体类
 */
public class AdConfigBean {
    /***
     * 开屏开关
     */
    @SerializedName("ad_switch")
    public int adSwitch;

    /**
     * Maps the JSON key slot_id; when the key is absent, Gson leaves the int at 0.
     */
    @SerializedName("slot_id")
    public int slotId;

    /**
     * 总的超时时间
     */
    @SerializedName("total_over_time")
    public int totalOverTime;

    /**
     * 分层超时时间
     */
    @SerializedName("storey_over_time")
    public int storeyOverTime;

    /**
     * 竞价
     */
    @SerializedName("bidding")
    public List<AdBean> bidding;

    /**
     * 普通五大
     */
    @SerializedName("pd")
    public List<AdBean> pd;


    /**
     * One DSP entry from either list; int fields read 0 and posId reads null when their JSON keys
     * are missing.
     */
    public static class AdBean {
        /**
         * adn 对应id
         */
        @SerializedName("dsp_id")
        public int dspId;
        /**
         * 广告ID
         */
        @SerializedName("pos_id")
        public String posId;
        /**
         * 底价
         */
        @SerializedName("price")
        public int price;
        /**
         * 优先级
         */
        @SerializedName("priority")
        public int priority;

        public int getDspId() {
            return dspId;
        }

        public String getPosId() {
            return posId;
        }

        public int getPrice() {
            return price;
        }

        public int getPriority() {
            return priority;
        }

        public void setDspId(int dspId) {
            this.dspId = dspId;
        }

        public void setPosId(String posId) {
            this.posId = posId;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }
    }

    public int getAdSwitch() {
        return adSwitch;
    }

    /**
     * Returns the stored list itself, which is null when the JSON had no bidding key.
     */
    public List<AdBean> getBidding() {
        return bidding;
    }

    public List<AdBean> getPd() {
        return pd;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getStoreyOverTime() {
        return storeyOverTime;
    }

    public int getTotalOverTime() {
        return totalOverTime;
    }

    public void setAdSwitch(int adSwitch) {
        this.adSwitch = adSwitch;
    }

    public void setBidding(List<AdBean> bidding) {
        this.bidding = bidding;
    }

    /**
     * Replaces the whole pd list reference with the given one; no copy is made, despite the
     * parameter name.
     */
    public void setPd(List<AdBean> aD) {
        this.pd = aD;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setStoreyOverTime(int storeyOverTime) {
        this.storeyOverTime = storeyOverTime;
    }

    public void setTotalOverTime(int totalOverTime) {
        this.totalOverTime = totalOverTime;
    }
}
