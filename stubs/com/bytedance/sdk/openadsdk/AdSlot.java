/* Stand-in for the CSJ ad SDK's AdSlot: what a splash request asks for. */
package com.bytedance.sdk.openadsdk;

/**
 * This stub's loadSplashAd never reads the slot and always answers no ad, where the SDK fetches
 * one.
 */
public class AdSlot {
    public String codeId, userId;
    public float expressWidth, expressHeight;
    public int imageWidth, imageHeight;
    public TTAdLoadType loadType;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.loadType = type;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
