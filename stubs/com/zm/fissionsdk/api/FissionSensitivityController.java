/* Stand-in for the Fission ad SDK's FissionSensitivityController: what device data the SDK may
 * read. */
package com.zm.fissionsdk.api;

public class FissionSensitivityController {
    public boolean canGetAndroidId, canGetOaid, canGetLocation, canReadPhoneState, canGetNetworkState, canGetAppList;

    public static class Builder {
        private final FissionSensitivityController c = new FissionSensitivityController();

        public Builder setCanGetAndroidId(boolean can) {
            c.canGetAndroidId = can;
            return this;
        }

        public Builder setCanGetOaid(boolean can) {
            c.canGetOaid = can;
            return this;
        }

        public Builder setCanGetLocation(boolean can) {
            c.canGetLocation = can;
            return this;
        }

        public Builder setCanReadPhoneState(boolean can) {
            c.canReadPhoneState = can;
            return this;
        }

        public Builder setCanGetNetworkState(boolean can) {
            c.canGetNetworkState = can;
            return this;
        }

        public Builder setCanGetAppList(boolean can) {
            c.canGetAppList = can;
            return this;
        }

        public FissionSensitivityController build() {
            return c;
        }
    }
}
