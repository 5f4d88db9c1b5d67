package com.zennora.open.udid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.zennora.openapi.common.utils.IMEIUtil;

/**
 * Device facts the udid reports carry. IMEI is read only where the host and the system allow it.
 */
public final class WKUdidParams {
    private final Context context;
    private final String channelId;

    public WKUdidParams(Context context, String channelId) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAndroidId() {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            return null;
        }
    }

    public String getMAC() {
        return DeviceIdUtil.getMacAddress();
    }

    public String getIMEI() {
        return IMEIUtil.getImeiGently(context);
    }

    /**
     * Hash of the hardware's build names.
     */
    public String getUHID() {
        return HashUtil.md5(Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT);
    }
}
