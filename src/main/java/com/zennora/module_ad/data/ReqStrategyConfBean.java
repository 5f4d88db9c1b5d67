/*
 * Plain holder for SDK-level request settings that are not tied to a DSP: the slot id plus total
 * and tiered timeouts, all 0 until set.
 */
package com.zennora.module_ad.data;

/**
 * @description:sdk维度请求策略相关配置(除dsp不和dsp维度绑定相关)
 */
public class ReqStrategyConfBean {

    /**
     * 广告位id
     */
    public int slotId;

    /**
     * 总的超时时间
     */
    public int totalOverTime;

    /**
     * 分层超时时间
     */
    public int storeyOverTime;


    public int getSlotId() {
        return slotId;
    }

    public int getStoreyOverTime() {
        return storeyOverTime;
    }

    public int getTotalOverTime() {
        return totalOverTime;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    /**
     * No range check is made; any int, including 0 or a negative value, is stored as given.
     */
    public void setStoreyOverTime(int storeyOverTime) {
        this.storeyOverTime = storeyOverTime;
    }

    public void setTotalOverTime(int totalOverTime) {
        this.totalOverTime = totalOverTime;
    }


}
