/* Stand-in for the GDT ad SDK's VideoOption: the autoplay settings of a native ad. */
package com.qq.e.ads.cfg;

public class VideoOption {
    public final int autoPlayPolicy;
    public final boolean autoPlayMuted;

    private VideoOption(Builder builder) {
        autoPlayPolicy = builder.autoPlayPolicy;
        autoPlayMuted = builder.autoPlayMuted;
    }

    /**
     * Only WIFI is defined here; the GDT SDK's AutoPlayPolicy also has ALWAYS and NEVER.
     */
    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
    }

    public static final class Builder {
        private int autoPlayPolicy;
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
