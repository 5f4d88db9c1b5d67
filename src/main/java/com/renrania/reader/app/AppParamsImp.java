/*
 * Supplies the device and environment values that the tracking SDK's IAppParams interface asks
 * for. ManManAppliction.initTrackSdk hands an instance of it to ZMDataSDKManager. Most values are
 * read directly from android.os.Build, and others come from DeviceInfoUtils, PhoneUtils, SPUtils
 * and NetUtils. The many getters that return null leave those fields without a value. Nothing is
 * cached, so every call reads its source again.
 */
package com.renrania.reader.app;

import android.os.Build;

import com.quatetor.sdk.api.IAppParams;
import com.renrania.reader.utils.DeviceInfoUtils;
import com.renrania.reader.utils.NetUtils;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.PhoneUtils;
import com.zennora.lib_common.utils.SPUtils;

public class AppParamsImp implements IAppParams {

    @Override
    public String getAndroidId() {
        // Delegates to BaseApplication.getAZ as it stands.
        return BaseApplication.getAZ();
    }

    @Override
    public String getBoard() {
        return Build.BOARD;
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getCapBssid() {
        // Returns null, so the SDK receives no value for this field; the other null-returning
        // getters behave the same way.
        return null;
    }

    @Override
    public String getCapSsid() {
        return null;
    }

    @Override
    public String getCarrier() {
        return null;
    }

    @Override
    public String getCpuAbi() {
        return DeviceInfoUtils.getCPU_ABI();
    }

    @Override
    public String getCpuCore() {
        // The core count is turned into a string by concatenation, so a count of 8 becomes "8".
        return DeviceInfoUtils.getNumberOfCPUCores()+"";
    }

    @Override
    public String getDHID() {
        return null;
    }

    @Override
    public String getDevice() {
        return Build.DEVICE;
    }

    @Override
    public String getDid() {
        return null;
    }

    @Override
    public String getDisplay() {
        return Build.DISPLAY;
    }

    @Override
    public String getEpid() {
        return null;
    }

    @Override
    public String getEsid() {
        return null;
    }

    @Override
    public String getFingerPrint() {
        return Build.FINGERPRINT;
    }

    @Override
    public String getHardware() {
        return Build.HARDWARE;
    }

    @Override
    public String getHost() {
        return Build.HOST;
    }

    @Override
    public String getICCID() {
        return null;
    }

    @Override
    public String getIMEI() {
        // Reads through PhoneUtils with the application context, so the result depends on that
        // helper and on the permissions the app holds.
        return PhoneUtils.getIMEI(BaseApplication.appContext());
    }

    @Override
    public String getIMSI() {
        return null;
    }

    @Override
    public String getId() {
        return Build.ID;
    }

    @Override
    public String getIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    @Override
    public String getInstallApp() {
        return null;
    }

    @Override
    public String getLanguage() {
        return DeviceInfoUtils.getLocalLangage();
    }

    @Override
    public String getLatitude() {
        return null;
    }

    @Override
    public String getLoginId() {
        return null;
    }

    @Override
    public String getLongitude() {
        return null;
    }

    @Override
    public String getMAC() {
        return PhoneUtils.getMac(BaseApplication.appContext());
    }

    @Override
    public String getMEID() {
        return null;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getMapsp() {
        return null;
    }

    @Override
    public String getMaxCpuHZ() {
        // The helper's number is passed on as a string with no unit conversion.
        return DeviceInfoUtils.getcpUMaxFreqKHz()+"";
    }

    @Override
    public String getMemorySize() {
        return DeviceInfoUtils.getTotalMemory(BaseApplication.appContext());
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getNetWorkType() {
        // Returns "w" only when a network is available and it is Wi-Fi. Cellular, an unavailable
        // network and any other case all give "g".
        if(NetUtils.isAvailable(BaseApplication.appContext()) && NetUtils.isWifiConnected(BaseApplication.appContext())){
            return "w";
        }
        return "g";
    }


    @Override
    public String getOAID() {
        // ManManAppliction.initComponents stores an empty OAID at every start, so this returns
        // empty until a value is stored again.
        return SPUtils.getOaid();
    }

    @Override
    public String getOS() {
        return DeviceInfoUtils.getOS();
    }

    @Override
    public String getOSVersion() {
        return DeviceInfoUtils.getOSVersion();
    }

    @Override
    public String getProduct() {
        return Build.PRODUCT;
    }

    @Override
    public String getProductId() {
        return null;
    }

    @Override
    public String getRadio() {
        // Build.getRadioVersion can return null when the baseband version is unknown.
        return Build.getRadioVersion();
    }

    @Override
    public String getResolution() {
        // Resolution text is built by DeviceInfoUtils from the application context.
        return DeviceInfoUtils.getResolution(BaseApplication.appContext());
    }

    @Override
    public String getSN() {
        return null;
    }

    @Override
    public String getTags() {
        return Build.TAGS;
    }

    @Override
    public String getThirdID() {
        return null;
    }

    @Override
    public String getTimeZone() {
        // Time zone comes from DeviceInfoUtils rather than from Build.
        return DeviceInfoUtils.getTimeZone();
    }

    @Override
    public String getType() {
        return Build.TYPE;
    }

    @Override
    public String getUid() {
        return null;
    }

    @Override
    public String getUser() {
        return Build.USER;
    }
}
