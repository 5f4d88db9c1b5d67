/* Stand-in for the GDT ad SDK's GlobalSetting: the privacy switches the app sets are kept. */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static boolean collectAppInstallStatus = true, agreePrivacyStrategy, agreeReadAndroidId, agreeReadDeviceId;

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }

    public static void setAgreePrivacyStrategy(boolean agree) {
        agreePrivacyStrategy = agree;
    }

    public static void setAgreeReadAndroidId(boolean agree) {
        agreeReadAndroidId = agree;
    }

    public static void setAgreeReadDeviceId(boolean agree) {
        agreeReadDeviceId = agree;
    }
}
