/* Stand-in for the Fission ad SDK's IFissionRuntime: device data the app hands to the SDK. */
package com.zm.fissionsdk.api.interfaces;

public interface IFissionRuntime {
    String getOAid();

    String getUid();

    int getDeviceType();

    double getLongitude();

    double getLatitude();

    String getAndroidId();

    int getNetworkType();

    int getCarrier();

    String getImei();

    String getMac();
}
