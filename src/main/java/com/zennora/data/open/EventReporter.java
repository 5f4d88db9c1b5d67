/*
 * Static entry point that sets up the reporting pipeline and turns each event call into a
 * one-element JSON array for EventDispatcher. setMode, setBusinessPublicParams and
 * setDefaultInsEvents may run before init. Their values are held in static fields, applied when
 * init builds the ReportParamsProvider, and passed straight to it afterwards. init should run
 * before events are reported, since report reads appContext.
 */
package com.zennora.data.open;

import android.content.Context;
import android.text.TextUtils;

import com.zennora.open.data.report.WKBusinessPublicParams;
import com.zennora.openapi.common.WKCommon;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventReporter {
    private static volatile ReportParamsProvider instance;
    private static Context appContext;

    /**
     * Holds a mode chosen before init, when there is no context yet; init replays it through
     * applyMode.
     */
    private static int sdkMode;
    private static volatile WKBusinessPublicParams businessParams;

    private static List<String> defaultInsEvents;

    public static void setMode(boolean debug) {
        if (debug) {
            applyMode(1, appContext);
        } else {
            applyMode(0, appContext);
        }
    }

    public static void init() {
        TimingConfig config = new TimingConfig();
        // Later written as rVer in the device info JSON.
        GlobalConfig.sessionSalt = "1.1.5";

        SdkState.overSea = WKCommon.getInstance().isOverSea();

        // 初始化
        appContext = WKCommon.getInstance().getApplication().getApplicationContext();
        applyMode(sdkMode, appContext);
        instance = new ReportParamsProvider(appContext, config);
        instance.businessPublicParams = businessParams;
        instance.setDefaultInsEvents(defaultInsEvents);

        EventDispatcher.init(WKCommon.getInstance().getApplication(), instance, new ReportUrls());
    }

    /**
     * 设置APP侧ID
     * <p>
     * 缺省：不上送给服务端
     *
     * @param deviceId
     */
    public static void setAppDeviceId(String deviceId) {
        // Null or empty input clears the stored id. Input of only whitespace trims to empty and
        // leaves the previous id in place.
        if (TextUtils.isEmpty(deviceId)) {
            SdkState.appDeviceId = null;
            return;
        }

        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = deviceId.trim();
            if (!TextUtils.isEmpty(deviceId)) {
                SdkState.appDeviceId = deviceId;
            }
        }
    }

    public static void setBusinessPublicParams(WKBusinessPublicParams params) {
        businessParams = params;
        if (instance != null) {
            instance.businessPublicParams = params;
        }
    }

    public static void setDefaultInsEvents(List<String> custInsEvents) {
        defaultInsEvents = custInsEvents;
        if (instance != null) {
            instance.setDefaultInsEvents(custInsEvents);
        }
    }

    public static void onRawEvent(String eventId, Map<String, String> extraData, long timestamp) {
        report(false, eventId, extraData, timestamp);
    }

    public static void onEvent(String eventId, Map<String, String> extraData, long timestamp) {
        report(true, eventId, extraData, timestamp);
    }

    /**
     * simple is true for onEvent: a name starting with $ gets a c_ prefix, and the tag records
     * whether this is a sub process. Raw events keep their name, carry the device flag and use an
     * empty tag. Example: onEvent with $open is reported as c_$open, while onRawEvent with $error
     * stays $error.
     */
    private static void report(boolean simple, String eventId, Map<String, String> extraData, long timestamp) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        eventId = eventId.trim();
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        boolean subProcess = false;
        String tag = "";

        EventRecord record;
        if (simple) {
            eventId = EventNameUtils.prefixIfReserved(eventId);
            record = EventRecord.createSimple(eventId, extraData, timestamp);
        } else {
            int flag = EventFlagProvider.getInstance().getFlag(appContext);
            record = EventRecord.createFull(eventId, extraData, timestamp, flag);
        }
        if (simple) {
            subProcess = !SystemInfo.isMainProcess(appContext);
            tag = record.toSubString(subProcess);
        }

        // If the record's JSON is null, EventDispatcher still gets the event, with an empty array.
        JSONArray array = new JSONArray();
        JSONObject obj = record.toJsonObject();
        if (obj != null) {
            array.put(obj);
        }

        EventDispatcher.addEvent(eventId, tag, array);
    }

    /**
     * Before init the mode is only remembered, since SdkState.setMode is given a context.
     */
    private static void applyMode(int mode, Context context) {
        if (context == null) {
            sdkMode = mode;
            return;
        }

        SdkState.setMode(mode, context);
    }
}
