package com.zennora.openapi;

import android.content.Context;

import com.zennora.open.udid.UdidManager;
import com.zennora.openapi.common.WKCommon;

import java.lang.reflect.Method;

/**
 * Host entry of the SDK family: keeps the host's keys and channel and starts the modules. The data
 * module starts through its private static init, found by name, so a build without it still
 * starts.
 */
public final class WKConfig {
    private final Context context;
    private final String appId, aesKey, aesIv, md5Key, channel;

    private WKConfig(Context context, String appId, String aesKey, String aesIv, String md5Key, String channel) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
        this.md5Key = md5Key;
        this.channel = channel;
    }

    public static WKConfig build(Context context, String appId, String aesKey, String aesIv, String md5Key, String channel) {
        return new WKConfig(context, appId, aesKey, aesIv, md5Key, channel);
    }

    public void init() {
        WKCommon.getInstance().init(context, appId, aesKey, aesIv, md5Key, channel);
        UdidManager.InstanceHolder.getInstance().init(context, appId, aesKey, aesIv, channel);
        try {
            Method init = Class.forName("com.zennora.data.open.WKData").getDeclaredMethod("init");
            init.setAccessible(true);
            init.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // the data module is not in this build
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
