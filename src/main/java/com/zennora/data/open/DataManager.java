/*
 * Front end of the tracking pipeline, and nothing is tracked until init has set the initialized
 * flag. init sets up the device id and config. A secondary process is then handed to the
 * multi-process client. In the main process, init starts the session manager, the trigger-based
 * reporters, lifecycle listening and the collector. trackEvent sends each event to AgentFacade
 * from secondary processes and to dispatchEvent in the main one, which stamps the session id, adds
 * duration and common params and passes it to EventReporter. startPage and endPage turn page
 * transitions into $auto_page_s and $auto_page_e events and keep SessionManager's activity time
 * and resumed flag current; the lifecycle listener drives them on background tasks.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 数据管理类，负责数据的初始化、事件追踪和会话管理。
 */
final class DataManager {
    /**
     * Start time per page name. finishPage reads it to compute the page's dur and removes the
     * entry afterwards.
     */
    public Map<String, Long> pageStartTimes = new ConcurrentHashMap<>();
    /**
     * Name of the currently timed page; finishPage resets it to empty when it closes a timed page.
     */
    public AtomicReference<String> currentPage = new AtomicReference<>("");
    private boolean initialized = false;
    private Context appContext;
    private SessionManager session;
    private TriggerManager collector;

    /**
     * Page name from the previous startPage, sent as "pre" on the next one; endPage does not clear
     * it.
     */
    private String lastPage;

    public DataManager() {
        this.session = SessionManager.getInstance();
    }

    /**
     * 检查初始化状态，如果未初始化则输出错误日志。
     */
    private void checkInitialized() {
        if (!initialized) {
            Log.e("WKData", "WKData has not initialized!!!");
        }
    }

    /**
     * 初始化数据管理器。
     *
     * @param app 应用程序实例。
     */
    public final synchronized void init(Application app) {
        // Repeated calls are ignored once initialized, and synchronized stops two concurrent calls
        // from both running the setup.
        if (initialized) {
            return;
        }
        Context context = app.getApplicationContext();
        this.appContext = context;
        SdkUtil.initDeviceId(this.appContext);
        ConfigManager.getInstance().init(context);
        // A secondary process only gets the remote agent, and only when
        // SdkUtil.hasMultiprocessService reports true. Otherwise it stays uninitialized, and every
        // later track call just logs an error.
        if (!SdkUtil.isMainProcess(context)) {
            if (SdkUtil.hasMultiprocessService(context)) {
                // 初始化远程代理
                AgentFacade.initRemote(app);
                initialized = true;
            }
            return;
        }
        collector = TriggerManager.getInstance();
        session.init(context);
        // The active reporter is registered only when DebugController enables it. Here it also
        // listens for ACTIVITY_DESTROY, which the secondary-process registration in
        // MultiProcessClient leaves out.
        if (DebugController.activeReportEnabled) {
            ActiveReporter reporter = ActiveReporter.getInstance();
            reporter.initContext(context);
            collector.register(reporter,
                    "PROCESS_START",
                    "MAX_DELAY",
                    "USER_PRESENT",
                    "NETWORK_CONNECT",
                    "SCREEN_ON",
                    "SCREEN_OFF",
                    "APP_BACKGROUND",
                    "ACTIVITY_DESTROY");
        }
        collector.register(new InstallInfoReporter(context), "PROCESS_START");
        LifecycleAgent.init(app);
        // initialized is set before the page listener is added and the collector started, so
        // anything they fire already passes the initialization check.
        initialized = true;

        // 添加页面追踪监听器
        PageTrackListener pageTracker = new PageTrackListener();
        LifecycleAgent.getInstance().addListener(pageTracker);

        // 启动事件收集器
        collector.start(app);
    }

    /**
     * 追踪事件。
     *
     * @param isRealTime 是否实时上报。
     * @param eventName  事件名称。
     * @param paramMap   事件参数。
     * @param eventTime  事件时间。
     * @param duration   事件持续时间。
     */
    public final void trackEvent(boolean isRealTime, String eventName, Map<String, String> paramMap, long eventTime, long duration) {
        // Before init completes, the event is dropped with a logged error rather than queued.
        if (!initialized) {
            checkInitialized();
            return;
        }
        if (!SdkUtil.isMainProcess(appContext)) {
            AgentFacade.trackEvent(isRealTime, eventName, paramMap, eventTime, duration);
        } else {
            dispatchEvent(isRealTime, eventName, paramMap, eventTime, duration);
        }
    }

    /**
     * 开始页面事件。
     *
     * @param pageName  页面名称。
     * @param eventTime 事件时间。
     * @param isSub     是否为子页面。
     */
    public final synchronized void startPage(String pageName, long eventTime, boolean isSub) {
        try {
            // An empty page name is ignored entirely: it neither becomes lastPage nor touches the
            // session.
            if (TextUtils.isEmpty(pageName)) {
                return;
            }
            if (!initialized) {
                checkInitialized();
                return;
            }

            Map<String, String> params = new HashMap<>(1);
            params.put("page", pageName);
            if (isSub) {
                params.put("sub", "1");
            }
            // Example: opening A then B sends page=A for A, then page=B with pre=A for B.
            if (!TextUtils.isEmpty(lastPage)) {
                params.put("pre", lastPage);
            }
            lastPage = pageName;
            // A duration of -1 keeps dur out of the params, since dispatchEvent only adds positive
            // durations.
            trackEvent(false, "$auto_page_s", params, eventTime, -1);

            // The session update runs only after SessionManager.init; the page event above is sent
            // either way.
            SessionManager sessionManager = session;
            if (!sessionManager.initialized) {
                Log.e("WKData", "WKData not initialize!!！");
                return;
            }
            // Order matters. ensureSession checks expiry while pageResumed still holds its old
            // value, so a page opened after a long idle gap starts a new session before the flag
            // is set and the activity time refreshed.
            sessionManager.ensureSession(pageName);
            sessionManager.pageResumed.set(true);
            sessionManager.touch();
            PageActiveTracker.getInstance().onResume();
        } catch (Throwable t) {
            Logger.instance.report(t);
        }
    }

    /**
     * 结束页面事件。
     *
     * @param pageName  页面名称。
     * @param eventTime 事件时间。
     * @param duration  事件持续时间。
     * @param isSub     是否为子页面。
     */
    public final synchronized void endPage(String pageName, long eventTime, long duration, boolean isSub) {
        try {
            if (!initialized) {
                checkInitialized();
                return;
            }

            Map<String, String> params = new HashMap<>(3);
            params.put("page", pageName);
            if (isSub) {
                params.put("sub", "1");
            }
            // Unlike startPage, this passes the real duration, so dispatchEvent adds it as dur
            // when it is positive.
            trackEvent(false, "$auto_page_e", params, eventTime, duration);

            SessionManager sessionManager = session;
            if (!sessionManager.initialized) {
                Log.e("WKData", "WKData not initialize!!！");
                return;
            }
            // pageResumed is cleared after touch, so the session expiry clock starts from the end
            // of this page.
            PageActiveTracker.getInstance().reportPageActive(pageName);
            sessionManager.touch();
            sessionManager.pageResumed.set(false);
        } catch (Throwable t) {
            Logger.instance.report(t);
        }
    }

    /**
     * 完成页面事件。
     *
     * @param pageName  页面名称。
     * @param eventTime 事件时间。
     * @param paramMap  事件参数。
     */
    public final void finishPage(String pageName, long eventTime, Map<String, String> paramMap) {
        String trimmedPageName;
        // Same empty and whitespace rule as for events. The trimmed name is the key into
        // pageStartTimes.
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(trimmedPageName = pageName.trim())) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        if (paramMap != null && paramMap.size() > 0) {
            params.putAll(paramMap);
        }

        // "page" is written after the caller's params are copied, so it overrides any page value
        // the caller supplied.
        params.put("page", trimmedPageName);
        // dur is only added when a start time was recorded: start 1000 and eventTime 4500 give
        // dur=3500. The entry is then removed, so a second finish for the same page sends no dur.
        if (pageStartTimes.containsKey(trimmedPageName)) {
            long duration = eventTime - pageStartTimes.get(trimmedPageName);
            params.put("dur", "" + duration);
            currentPage.set("");
            pageStartTimes.remove(trimmedPageName);
        }
        // dur is already in params, and passing -1 keeps dispatchEvent from writing its own.
        trackEvent(false, "$page_e", params, eventTime, -1);
    }

    /**
     * 分发事件。
     *
     * @param isRealTime 是否实时上报。
     * @param eventName  事件名称。
     * @param paramMap   事件参数。
     * @param eventTime  事件时间。
     * @param duration   事件持续时间。
     */
    private void dispatchEvent(boolean isRealTime, String eventName, Map<String, String> paramMap, long eventTime, long duration) {
        String trimmedEventName;
        if (!initialized) {
            checkInitialized();
            return;
        }
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(trimmedEventName = eventName.trim())) {
            return;
        }
        // Finishing a page counts as activity and refreshes the session's last-active time.
        if ("$page_e".equals(trimmedEventName)) {
            session.touch();
        }

        // The global session id is refreshed on every main-process event, before either reporting
        // path runs.
        GlobalConfig.sessionId = session.getSessionId();

        // Real-time events go out with the caller's map as given; no dur and no common params are
        // added.
        if (isRealTime) {
            EventReporter.onEvent(eventName, paramMap, eventTime);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        if (paramMap != null && paramMap.size() > 0) {
            params.putAll(paramMap);
        }

        // Zero and negative durations, such as the -1 used by page events, are not recorded.
        if (duration > 0) {
            params.put("dur", String.valueOf(duration));
        }

        SdkUtil.addCommonParams(params, session);
        EventReporter.onRawEvent(eventName, params, eventTime);
    }

    /**
     * 页面追踪监听器实现类。
     */
    public final class PageTrackListener implements EventListener {
        /**
         * Only the page timing and page leave callbacks do any work; the session and event
         * callbacks are left empty.
         */
        @Override
        public final void onSessionTimes(long duration, long total, long count) {
        }

        @Override
        public final void onSessionChanged(long sessionId, boolean isNewSession) {
        }

        @Override
        public final void onDurations(long startTime, long endTime, long duration) {
        }

        @Override
        public final void onPageTiming(final String pageName, final int pointType, final long startTime, final long endTime, final long duration) {
            // The work is queued on TaskExecutor rather than run inline. endTime becomes the event
            // time and the measured duration becomes the page's dur.
            TaskExecutor.execute(new SafeTask() {
                @Override
                public final void runTask() {
                    endPage(pageName, endTime, duration, false);
                }
            });
        }

        @Override
        public final void onPageEvent(String eventName, int eventType) {
        }

        @Override
        public final void onPageLeave(final String pageName, final int pointType, final long eventTime) {
            // onPageLeave maps to startPage with the given time and is never marked as a sub page.
            TaskExecutor.execute(new SafeTask() {
                @Override
                public final void runTask() {
                    startPage(pageName, eventTime, false);
                }
            });
        }
    }
}
