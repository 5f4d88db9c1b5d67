/*
 * Settings and device facts the host supplies. AppState takes the app id and AES key from here,
 * and EventWorker reads the intervals, the instant event names and the report fields.
 */
package com.zennora.data.open;

import java.util.List;

/**
 * What the host tells the SDK for its reports. The last three are optional: null means not
 * provided.
 */
public interface ConfigProvider {
    String getLanguage();

    String getDeviceId();

    String getChannelId();

    String getVersionInfo();

    String getBusinessPublicParams();

    String getLastCallMetrics();

    String getWifiSsid();

    String getWifiBssid();

    String getImei();

    /**
     * EventWorker uses this only when positive; zero or less means 30 seconds.
     */
    long getFlushInterval();

    /**
     * Zero or less means the 60-second default between upload retries.
     */
    long getRetryInterval();

    /**
     * Zero or less means events are kept at most 7 days before being dropped.
     */
    long getMaxAge();

    String getAesIv();

    String getAesKey();

    String getAppId();

    String getDeviceInfoJson();

    String getProductId();

    String getChannel();

    String getManufacturer();

    String getModel();

    int getVersionCode();

    String getVersionName();

    String getNetworkType();

    String getMacAddress();

    /**
     * Event names that trigger an immediate upload once stored; null means none.
     */
    List<String> getDefaultInsEvents();

    long getSessionGap();

    default String getAndroidId() {
        return null;
    }

    default String getUserId() {
        return null;
    }

    default Iterable<String> getEventNames() {
        return null;
    }
}
