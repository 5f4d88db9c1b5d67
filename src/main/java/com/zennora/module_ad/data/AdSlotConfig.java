/*
 * Immutable ad slot descriptor built through Builder; it holds only the slot id.
 */
package com.zennora.module_ad.data;

/**
 * @description: ad广告位实体
 */
public class AdSlotConfig {

    public final int slotId;

    /**
     * Copies the builder's slotId into a final field, so later builder changes do not alter
     * instances already built.
     */
    public AdSlotConfig(Builder builder) {
        this.slotId = builder.slotId;
    }


    public int getAdSlotId() {
        return slotId;
    }

    @Override
    public String toString() {
        return "AdSlotConfig{" +
                "mSlotId=" + slotId +
                '}';
    }

    public static class Builder {
        public int slotId;

        public Builder setSlotId(int slotId) {
            this.slotId = slotId;
            return this;
        }

        public AdSlotConfig build() {
            return new AdSlotConfig(this);
        }

    }
}
