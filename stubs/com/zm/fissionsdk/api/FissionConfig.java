/* Stand-in for the Fission ad SDK's FissionConfig: the settings the app starts the SDK with. */
package com.zm.fissionsdk.api;

import com.zm.fissionsdk.api.interfaces.IFissionRuntime;
import com.zm.fissionsdk.api.interfaces.IFissionWxMiniProgramListener;

public class FissionConfig {
    public String token, appId, appName, channel;
    public boolean debug, allowShowNotification, showDownloadToast;
    public IFissionRuntime runtime;
    public IFissionWxMiniProgramListener wxMiniProgramListener;
    public FissionSensitivityController sensitivityController;

    public static class Builder {
        private final FissionConfig config = new FissionConfig();

        public Builder setToken(String token) {
            config.token = token;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setAllowShowNotification(boolean allow) {
            config.allowShowNotification = allow;
            return this;
        }

        public Builder setShowDownloadToast(boolean show) {
            config.showDownloadToast = show;
            return this;
        }

        public Builder setFissionRuntime(IFissionRuntime runtime) {
            config.runtime = runtime;
            return this;
        }

        public Builder setWxMiniProgramListener(IFissionWxMiniProgramListener listener) {
            config.wxMiniProgramListener = listener;
            return this;
        }

        public Builder setSensitivityController(FissionSensitivityController controller) {
            config.sensitivityController = controller;
            return this;
        }

        public FissionConfig build() {
            return config;
        }
    }
}
