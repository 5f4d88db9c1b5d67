/*
 * Static entry point that records events and page visits into one shared DataManager. Most calls
 * stamp the current time on the caller's thread and hand the work to TaskExecutor as a SafeTask,
 * so the time reflects the call and not when the task runs. init reads the application from
 * WKCommon and applies any debug mode stored before a context existed. It also turns on high
 * privacy for overseas setups and initializes EventReporter and the tracker. onPageStart keeps the
 * current page in the tracker, so the next start can report it as the previous page.
 */
package com.zennora.data.open;

import android.content.Context;
import android.text.TextUtils;

import com.zennora.open.data.report.WKBusinessPublicParams;
import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.wkid.WKID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WKData {
    public static final int TYPE = 1;
    public static final int TYPE_DC = 0;
    public static final int TYPE_MDA = 1;
    private static Context appContext;
    private static final DataManager tracker = new DataManager();
    /**
     * Holds a debug mode set before appContext exists; init applies it.
     */
    private static int debugFlag = 0;

    /**
     * sdkFlag is true for the onEvent path and false for trackEvent. An empty name is dropped
     * before anything is queued.
     */
    private static void sendEvent(final boolean sdkFlag, final String eventName,
                                  final Map<String, String> params, final long duration) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        final long timestamp = System.currentTimeMillis();
        TaskExecutor.execute(new SafeTask() {
            @Override
            public final void runTask() {
                getDefaultTracker().trackEvent(sdkFlag, eventName, params, timestamp, duration);
            }
        });
    }

    /**
     * Returns null when the context is null; otherwise the id comes from the WKID singleton.
     */
    public static String getSDKDeviceId(Context context) {
        if (context == null) {
            Logger.error("WKData", "getSDKDeviceId context is null");
            return null;
        }

        return WKID.getInstance().get(context);
    }

    private static synchronized void init() {
        WKCommon common = WKCommon.getInstance();
        // appContext is set here, so later setDebugMode calls go straight to DebugController
        // instead of only being stored.
        appContext = common.getApplication().getApplicationContext();

        DebugController.apply(debugFlag);

        if (common.isOverSea()) {
            WKDataConfig.setHighPrivacy(true);
        }
        // The session tag is the same string that getSDKVersion returns.
        GlobalConfig.sessionTag = "4.1.7";
        EventReporter.init();
        tracker.init(common.getApplication());
    }

    public static void onEvent(String eventName) {
        onEvent(eventName, null);
    }

    public static void onPageEnd(final String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        final long endTime = System.currentTimeMillis();
        TaskExecutor.execute(new SafeTask() {
            @Override
            public final void runTask() {
                getTracker().finishPage(pageName, endTime, null);
            }
        });
    }

    public static void onPageStart(final String pageName) {
        onPageStart(pageName, null);
    }

    /**
     * Before init has set appContext, the mode is only saved in debugFlag and applied when init
     * runs.
     */
    public static void setDebugMode(boolean debug) {
        EventReporter.setMode(debug);
        if (debug) {
            applyDebugMode(1, appContext);
        } else {
            applyDebugMode(0, appContext);
        }
    }

    public static void onEvent(String eventName, Map<String, String> params) {
        onEvent(eventName, params, -1);
    }

    /**
     * The name is checked for emptiness on the caller's thread and trimmed inside the task. A name
     * of only spaces passes the first check but is dropped in the task, and "  home " is recorded
     * as "home".
     */
    public static void onPageStart(final String pageName, final Map<String, String> params) {
        if (TextUtils.isEmpty(pageName)) {
            Logger.w("WKData", "onPageStart page is null");
            return;
        }

        final long startTime = System.currentTimeMillis();
        TaskExecutor.execute(new SafeTask() {
            @Override
            public final void runTask() {
                DataManager manager = getTracker();
                if (!TextUtils.isEmpty(pageName)) {
                    String page = pageName.trim();
                    if (!TextUtils.isEmpty(page)) {
                        HashMap<String, String> pageParams = new HashMap<>();
                        // Caller params are copied first, so "page" and "pre" override any keys
                        // with the same names.
                        if (params != null && params.size() > 0) {
                            pageParams.putAll(params);
                        }
                        pageParams.put("page", page);
                        // remember the previous page
                        if (!TextUtils.isEmpty(manager.currentPage.get())) {
                            pageParams.put("pre", manager.currentPage.get());
                        }
                        // The current page is replaced only after its old value was read for
                        // "pre". The start time is stored under the trimmed name.
                        manager.currentPage.set(page);
                        manager.pageStartTimes.put(page, startTime);
                        // The start is sent as "$page_s" with sdkFlag false and no duration (-1).
                        manager.trackEvent(false, "$page_s", pageParams, startTime, -1L);
                    }
                }
            }
        });
    }

    @Deprecated
    public static void onEvent(String eventName, Map<String, String> params, long duration) {
        sendEvent(true, eventName, params, duration);
    }

    private static void applyDebugMode(int enableMode, Context context) {
        if (context == null) {
            debugFlag = enableMode;
        } else {
            DebugController.apply(enableMode);
        }
    }

    public static void onPageEnd(final String pageName, final Map<String, String> params) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        final long endTime = System.currentTimeMillis();
        TaskExecutor.execute(new SafeTask() {
            @Override
            public final void runTask() {
                getTracker().finishPage(pageName, endTime, params);
            }
        });
    }

    public static void trackEvent(String eventName, Map<String, String> params) {
        sendEvent(false, eventName, params, -1);
    }

    /**
     * getTracker and getDefaultTracker return the same single instance.
     */
    public static DataManager getTracker() {
        return tracker;
    }

    public static DataManager getDefaultTracker() {
        return tracker;
    }

    public static String getSDKVersion() {
        return "4.1.7";
    }

    public static String getVersion() {
        return getSDKVersion();
    }

    public static void setAppDeviceId(String deviceId) {
        EventReporter.setAppDeviceId(deviceId);
    }

    public static void setBusinessPublicParams(WKBusinessPublicParams publicParams) {
        EventReporter.setBusinessPublicParams(publicParams);
    }

    public static void setDefaultInsEvents(List<String> insEvents) {
        EventReporter.setDefaultInsEvents(insEvents);
    }
}
