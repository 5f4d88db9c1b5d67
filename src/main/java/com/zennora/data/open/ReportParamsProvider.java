/*
 * Supplies the reporting pipeline with device, app, network and timing values through the
 * ConfigProvider methods. Language, device id, channel and IMEI are worked out on first use and
 * cached in fields. Timing values come from the TimingConfig passed in. Business parameters and
 * extra event names are pushed in by EventReporter after construction. The list that
 * getDefaultInsEvents returns is static, so names appended through setDefaultInsEvents are shared
 * by every instance in the process.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zennora.open.data.report.WKBusinessPublicParams;
import com.zennora.open.net.monitor.CallMetrics;
import com.zennora.open.net.monitor.WkNetMonitor;
import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.permission.PermissionConfig;
import com.zennora.openapi.common.permission.PermissionUtils;
import com.zennora.openapi.common.utils.DeviceUtils;
import com.zennora.openapi.common.utils.IMEIUtil;
import com.zennora.openapi.common.utils.WkUtils;
import com.zennora.openapi.common.wkid.WKID;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * config 提供者
 */
public class ReportParamsProvider implements ConfigProvider {
    private Context context;

    private String imei;
    private String deviceId;
    private String language;
    private TimingConfig config;
    /**
     * Public and written by EventReporter without a lock; getBusinessPublicParams reads it once
     * into a local.
     */
    public WKBusinessPublicParams businessPublicParams;
    /**
     * Records the first non-null list passed in, and once set it stops any later list from being
     * appended.
     */
    private List<String> customInsEvents;
    /**
     * Static and seeded with nine built-in event names; shared across instances and grown by
     * setDefaultInsEvents.
     */
    private static final List<String> defaultInsEvents = new ArrayList<>();

    private String channelId;

    static {
        defaultInsEvents.add("$active");
        defaultInsEvents.add("$open");
        defaultInsEvents.add("$bg_active");
        defaultInsEvents.add("$new");
        defaultInsEvents.add("$update");
        defaultInsEvents.add("$auto_page_s");
        defaultInsEvents.add("$auto_page_e");
        defaultInsEvents.add("$page_s");
        defaultInsEvents.add("$page_e");
    }

    public ReportParamsProvider(Context context, TimingConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * 聚合公共字段
     */
    private String buildDeviceInfo() {
        // Builds one JSON string. dcVer, rVer, id3, dudid, oaid, aaid and vaid are added only when
        // non-empty, and cid and lac only with coarse location permission. Any exception returns
        // an empty string instead of partial JSON.
        String tag = GlobalConfig.sessionTag ;
        String salt = GlobalConfig.sessionSalt ;
        JSONObject obj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(tag)) {
                obj.put("dcVer", tag);
            }
            if (!TextUtils.isEmpty(salt)) {
                obj.put("rVer", salt);
            }

            obj.put("aid", SystemInfo.getAndroidId(context));
            obj.put("netOperator", SystemInfo.getNetOperator(context));

            if (PermissionUtils.checkCoarseLocationPermissionGranted(context)) {
                obj.put("cid", SystemInfo.getCellId(context));
                obj.put("lac", SystemInfo.getLac(context));
            }

            // The numeric API level, not the release name.
            obj.put("osVer", android.os.Build.VERSION.SDK_INT);
            obj.put("os", "android");

            // 只在提供了才上传
            if (!TextUtils.isEmpty(SdkState.appDeviceId)) {
                obj.put("id3", SdkState.appDeviceId);
            }
            obj.put("screen", SystemInfo.getScreenResolution(context));

            String dudid = WKCommon.getInstance().getDudid();
            if (!TextUtils.isEmpty(dudid)) {
                obj.put("dudid", dudid);
            }

            String oaid = WKCommon.getInstance().getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                obj.put("oaid", oaid);
            }

            String aaid = WKCommon.getInstance().getAaid();
            if (!TextUtils.isEmpty(aaid)) {
                obj.put("aaid", aaid);
            }
            String vaid = WKCommon.getInstance().getVaid();
            if (!TextUtils.isEmpty(vaid)) {
                obj.put("vaid", vaid);
            }
            return obj.toString();
        } catch (Exception e) {
            SdkLog.logger.error(e);
        }
        return "";
    }

    @Override
    public final String getLanguage() {
        // Cached on first call, so a later change to the default locale is not picked up.
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    @Override
    public final String getDeviceId() {
        // The class lock lets only one caller run the lookup at a time. A failed lookup leaves the
        // field null, so the next call tries again.
        synchronized(ReportParamsProvider.class) {
            if (deviceId == null) {
                try {
                    deviceId = WKID.getInstance().get(context);
                } catch (Throwable e) {
                    SdkLog.logger.error(e);
                }
            }
        }
        return deviceId;
    }

    @Override
    public final String getChannelId() {
        // Resolved once. A stored value wins; otherwise the current WKCommon channel is saved, so
        // later runs keep reporting that first channel. A null channel is stored as a removal, so
        // the lookup runs again on the next call.
        if (channelId == null) {
            SharedPreferences sp = context.getSharedPreferences("__wk_agent_sdk_chid", Context.MODE_PRIVATE);
            channelId = sp.getString("o_c_Id", null);
            if (channelId == null) {
                channelId = WKCommon.getInstance().getChannel();
                SharedPreferences.Editor spEditor = sp.edit();
                spEditor.putString("o_c_Id", channelId);
                spEditor.apply();
            }
        }
        return channelId;
    }

    @Override
    public final String getVersionInfo() {
        try {
            JSONObject obj = new JSONObject();
            // vc is put as a string. Any failure returns an empty string.
            obj.put("ub", UbStore.getInstance(context).getUb());
            obj.put("vc", String.valueOf(WkUtils.getVersionCode(context)));
            obj.put("vn", WkUtils.getVersionName(context));
            return obj.toString();
        } catch (Throwable e) {
            SdkLog.logger.error(e);
        }
        return "";
    }

    @Override
    public final String getBusinessPublicParams() {
        // 支持外界设置
        WKBusinessPublicParams params = businessPublicParams;
        // Null means no business parameters were set. Reading the field once means a concurrent
        // setter cannot change it between the check and the call.
        if (params == null) {
            return null;
        }

        return params.getBusinessPublicParams();
    }

    @Override
    public final String getLastCallMetrics() {
        CallMetrics metrics = WkNetMonitor.getInstance().getLastCallMetrics();
        if (metrics == null) {
            return null;
        }
        return metrics.toString();
    }

    @Override
    public final String getWifiSsid() {
        // 依赖外界授权
        if (PermissionUtils.checkWifiStatePermissionGranted(context)) {
            // Each call takes a new snapshot, so SSID and BSSID may come from different moments.
            WifiInfoSnapshot snapshot = WifiInfoSnapshot.snapshot(context);
            if (snapshot != null) {
                return snapshot.ssid;
            }
        }
        return null;
    }

    @Override
    public final String getWifiBssid() {
        // 依赖外界授权
        if (PermissionUtils.checkWifiStatePermissionGranted(context)) {
            WifiInfoSnapshot snapshot = WifiInfoSnapshot.snapshot(context);
            if (snapshot != null) {
                return snapshot.bssid;
            }
        }
        return null;
    }

    @Override
    public final String getImei() {
        // 依赖外界授权
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        if (PermissionConfig.enforceGetImei) {
            imei = IMEIUtil.getImei(context);
        } else {
            imei = IMEIUtil.getImeiGently(context);
        }

        return imei;
    }

    @Override
    public final long getFlushInterval() {
        return config.flushInterval;
    }

    @Override
    public final long getRetryInterval() {
        return config.retryInterval;
    }

    @Override
    public final long getMaxAge() { return config.maxAge; }

    /**
     * 加密参数
     */
    @Override
    public final String getAesIv() {
        return WKCommon.getInstance().getAesIv();
    }

    @Override
    public final String getAesKey() {
        return WKCommon.getInstance().getAesKey();
    }

    @Override
    public final String getAppId() {
        return WKCommon.getInstance().getAppId();
    }

    /**
     * 设备固定信息
     */
    @Override
    public final String getDeviceInfoJson() {
        return buildDeviceInfo();
    }

    /**
     * 产品ID
     */
    @Override
    public final String getProductId() {
        return "00500201";
    }

    /**
     * 投放渠道
     */
    @Override
    public final String getChannel() {
        // Unlike getChannelId, this reads the channel live on every call and stores nothing.
        return WKCommon.getInstance().getChannel();
    }

    /**
     * 获取设备制造商
     */
    @Override
    public final String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     */
    @Override
    public final String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取app版本号
     */
    @Override
    public final int getVersionCode() {
        return SystemInfo.getVersionCode(context);
    }

    /**
     * 获取app版本名称
     */
    @Override
    public final String getVersionName() {
        return SystemInfo.getVersionName(context);
    }

    @Override
    public final String getNetworkType() {
        return NetworkHelper.getNetworkType(context);
    }

    /**
     * 获取mac地址
     */
    @Override
    public final String getMacAddress() {
        return DeviceUtils.getMac(context, false);
    }

    /**
     * 描述：可通过setDefaultInsEvents()方法追加
     */
    @Override
    public final List<String> getDefaultInsEvents() {
        // Returns the shared static list itself, so callers see names appended later, and any
        // change they make reaches every instance.
        return defaultInsEvents;
    }

    /**
     * SessionId失效间隔时间
     */
    @Override
    public final long getSessionGap() {
        return config.sessionGap;
    }

    /**
     * Only the first non-null list is appended; later calls are ignored. Example: passing [a] and
     * then [b] leaves the nine built-ins plus a. The target list is static, so two providers given
     * their own lists would both append to it.
     */
    public final void setDefaultInsEvents(List<String> custInsEvents) {
        if (custInsEvents == null) {
            return;
        }

        if (customInsEvents == null) {
            customInsEvents = custInsEvents;
            defaultInsEvents.addAll(customInsEvents);
        }
    }

}
