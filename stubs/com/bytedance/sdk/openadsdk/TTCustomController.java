/* Stand-in for the CSJ ad SDK's TTCustomController: the app's answers on what device data the SDK
 * may read. */
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public abstract class TTCustomController {
    public abstract boolean alist();

    public Map<String, Object> userPrivacyConfig() {
        return null;
    }

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevOaid();

    public abstract String getDevImei();

    public abstract String getMacAddress();

    public abstract boolean isCanUseLocation();

    public abstract LocationProvider getTTLocation();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseAndroidId();

    public abstract String getAndroidId();

    public abstract boolean isCanUsePermissionRecordAudio();

    public abstract boolean isCanUseWifiState();
}
