/*
 * Provides the device, network, location and account values that ZMDataSDKManager reads by
 * reflection, calling "get" plus a field name for each one. Every getter returns text, and a
 * getter's name is part of that contract: the manager builds the name from a string, so a renamed
 * getter is not found.
 */
package com.quatetor.sdk.api;

/**
 * Device and user facts the host gives the tracking SDK. A null value is left out.
 */
public interface IAppParams {
    /**
     * A getter the manager cannot find or call only logs a warning, and its field is left out of
     * every event.
     */
    String getAndroidId();

    String getBoard();

    String getBrand();

    String getCapBssid();

    String getCapSsid();

    String getCarrier();

    String getCpuAbi();

    String getCpuCore();

    String getDHID();

    String getDevice();

    String getDid();

    String getDisplay();

    String getEpid();

    String getEsid();

    String getFingerPrint();

    String getHardware();

    String getHost();

    String getICCID();

    String getIMEI();

    String getIMSI();

    String getId();

    String getIncremental();

    String getInstallApp();

    String getLanguage();

    String getLatitude();

    String getLoginId();

    String getLongitude();

    String getMAC();

    String getMEID();

    String getManufacturer();

    String getMapsp();

    String getMaxCpuHZ();

    String getMemorySize();

    String getModel();

    String getNetWorkType();

    String getOAID();

    String getOS();

    String getOSVersion();

    String getProduct();

    String getProductId();

    String getRadio();

    String getResolution();

    String getSN();

    String getTags();

    String getThirdID();

    String getTimeZone();

    String getType();

    String getUid();

    String getUser();
}
