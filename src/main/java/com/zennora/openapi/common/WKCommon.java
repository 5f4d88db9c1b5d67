package com.zennora.openapi.common;

import android.app.Application;
import android.content.Context;

import com.zennora.lib_common.utils.SPUtils;
import com.zennora.open.udid.UdidManager;

import java.util.HashMap;
import java.util.Map;

/**
 * What the host configured through WKConfig, shared by the SDK modules. The advertising ids come
 * from the host's store, which the app fills from the OAID SDK.
 */
public final class WKCommon {
    private static final WKCommon instance = new WKCommon();
    private Application application;
    private String appId, aesKey, aesIv, md5Key, channel;
    private boolean overSea;
    private final SdkVersionManager versions = new SdkVersionManager();

    public static WKCommon getInstance() {
        return instance;
    }

    public synchronized void init(Context context, String appId, String aesKey, String aesIv, String md5Key, String channel) {
        this.application = (Application) context.getApplicationContext();
        this.appId = appId;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
        this.md5Key = md5Key;
        this.channel = channel;
        Map<String, String> sdks = new HashMap<>();
        sdks.put("com.zennora.data.open.WKData", "data");
        versions.setSdkNameMap(sdks);
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isOverSea() {
        return overSea;
    }

    /**
     * JSON of SDK name to version, for each SDK module in the build.
     */
    public String getAllSdkVersionInfo() {
        return versions.getAllVersion();
    }

    public String getDudid() {
        return UdidManager.InstanceHolder.getInstance().dhid;
    }

    public String getOaid() {
        return SPUtils.getOaid();
    }

    public String getAaid() {
        return SPUtils.getAaid();
    }

    public String getVaid() {
        return SPUtils.getVaid();
    }
}
