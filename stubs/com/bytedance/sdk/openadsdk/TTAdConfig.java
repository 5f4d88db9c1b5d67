/* Stand-in for the CSJ ad SDK's TTAdConfig: the settings the app starts the SDK with. */
package com.bytedance.sdk.openadsdk;

/**
 * Only holds the settings: TTAdSdk.init in this stub reads none of them, whereas the SDK starts
 * with them.
 */
public class TTAdConfig {
    public String appId, appName;
    public TTCustomController customController;
    public int titleBarTheme;
    public boolean allowShowNotify, debug, supportMultiProcess;
    public int[] directDownloadNetworkType;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            config.titleBarTheme = theme;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            config.allowShowNotify = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
