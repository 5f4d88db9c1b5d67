/*
 * Holds the running SDK in one object. Construction reads the app id and AES key from the config
 * provider and starts the event worker. It then publishes itself in the static field, which
 * ConfigManager.init and Logger.report check for null before doing any work.
 */
package com.zennora.data.open;

import android.app.Application;

/**
 * The running SDK: its host, providers and the worker that stores and uploads events.
 */
public final class AppState {
    public static volatile AppState instance;
    public final Application application;
    public final ConfigProvider configProvider;
    public final InfoProvider infoProvider;
    public final String appId;
    public final String appKey;
    public final int type = WKData.TYPE;
    public final EventWorker worker;

    public AppState(Application application, ConfigProvider configProvider, InfoProvider infoProvider) {
        this.application = application;
        this.configProvider = configProvider;
        this.infoProvider = infoProvider;
        this.appId = configProvider.getAppId();
        // The AES key also serves as appKey, the secret that ConfigRequest hashes into its sign
        // field.
        this.appKey = configProvider.getAesKey();
        this.worker = new EventWorker(this);
        // Assigned last, so a thread reading the volatile field sees the final fields already set.
        instance = this;
    }
}
