/*
 * Keeps one process-wide session whose id is its start time in milliseconds. A private
 * SharedPreferences file stores the current id and last activity time so they persist across
 * restarts. ensureSession begins a new session and reports an $open event when there is no id, or
 * when the last activity is older than DebugController's timeout while no page is resumed. touch
 * refreshes the activity time. The id and time are cached in atomics and read back from
 * preferences when the cache is empty or -1. init must run first, since it stores the context that
 * prefs needs; setUserId, getSessionId and logout log an error and return early until then.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 会话管理类，负责管理用户会话、生成会话ID、处理用户ID等功能。
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    /**
     * Empty means not cached; loadSessionId then falls back to preferences.
     */
    private final AtomicReference<String> sessionId = new AtomicReference("");
    /**
     * Last non-empty id seen; it survives clearSession emptying sessionId.
     */
    private final AtomicReference<String> lastSessionId = new AtomicReference("");
    /**
     * -1 means unknown or cleared; loadLastActiveTime then reads the stored value.
     */
    private final AtomicLong lastActiveTime = new AtomicLong(-1L);
    /**
     * While true the session never expires, so an open page keeps it alive however long it stays.
     */
    public final AtomicBoolean pageResumed = new AtomicBoolean(false);
    public boolean initialized = false;
    public Context context;
    /**
     * True until the first beginSession in this process, which sends isBoot=1.
     */
    private boolean firstLaunch = true;
    private volatile SharedPreferences prefs;
    private String userId;

    private SessionManager() {
    }

    /**
     * 生成新的会话ID。
     */
    private synchronized String generateSessionId() {
        long lastActive = System.currentTimeMillis();
        // The id is the current time in ms; a time of 5000 gives id "5000". The same value becomes
        // lastActive and the stored session start.
        sessionId.set(String.valueOf(lastActive));
        lastSessionId.set(sessionId.get());
        saveCurrentSession(sessionId.get());

        lastActiveTime.set(lastActive);
        saveLastActive(lastActiveTime.get());

        saveSessionStart(lastActive);
        return sessionId.get();
    }

    /**
     * 开始新会话。
     *
     * @param pageName 页面名称。
     * @return 新会话ID。
     */
    private synchronized String beginSession(String pageName) {
        String newSessionId = generateSessionId();
        GlobalConfig.sessionId = newSessionId;

        // lastTime equals the new session's start because generateSessionId just set it, and it
        // serves as the $open event time.
        long lastTime = lastActiveTime.get();

        Map<String, String> params = new HashMap<>();

        if (firstLaunch) {
            params.put("isBoot", "1");
        }

        if (!TextUtils.isEmpty(pageName)) {
            params.put("page", pageName);
        }

        // 检查磁盘空间是否不足
        boolean lowDisk = Environment.getDataDirectory().getFreeSpace() <= 50 * 1024 * 1024;
        // At most 50 MiB (52,428,800 bytes) free adds a human-readable freeSpace value to the
        // event.
        if (lowDisk) {
            params.put("freeSpace", Formatter.formatFileSize(context, Environment.getDataDirectory().getFreeSpace()));
        }

        SdkUtil.addCommonParams(params, this);
        // The record given to PageActiveTracker and the event sent to EventReporter share the same
        // params map and time.
        EventRecord sessionEvent = EventRecord.createFull("$open", params, lastTime, 0);
        EventReporter.onRawEvent("$open", params, lastTime);
        PageActiveTracker.getInstance().setSession(sessionEvent);
        firstLaunch = false;
        return newSessionId;
    }

    private synchronized boolean saveCurrentSession(String sessionId) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString("current", sessionId);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static void saveUserId(SessionManager manager, String userId) {
        manager.prefs().edit().putString("userId", userId).commit();
    }

    /**
     * Double-checked lazy load. prefs is volatile so other threads see the finished instance.
     * Requires init to have set context first.
     */
    private SharedPreferences prefs() {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("__wk_agent_session", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    private synchronized void clearSession() {
        String currentSessionId = loadSessionId();
        long lastTime = loadLastActiveTime();
        // There is nothing to clear unless both an id and a last-active time exist, cached or
        // stored.
        if (TextUtils.isEmpty(currentSessionId) || lastTime == -1) {
            return;
        }
        // Cache and storage are both reset, so a later ensureSession finds no id and begins a new
        // session.
        lastActiveTime.set(-1);
        saveLastActive(-1L);

        sessionId.set("");
        saveCurrentSession("");
    }

    private synchronized String loadSessionId() {
        if (!TextUtils.isEmpty(sessionId.get())) {
            return sessionId.get();
        }

        String savedSessionId = loadCurrentSessionId();
        if (!TextUtils.isEmpty(savedSessionId)) {
            sessionId.set(savedSessionId);
            return sessionId.get();
        }

        return null;
    }

    private synchronized boolean isSessionExpired() {
        // A resumed page means the user is active, so expiry is not checked.
        if (pageResumed.get()) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long lastTime = loadLastActiveTime();
        // Example: lastActive 1000, timeout 30000 and now 31001 give expired. With -1 stored, any
        // current time beyond the timeout counts as expired.
        return lastTime + DebugController.getSessionTimeout() < currentTime;
    }

    private synchronized long loadLastActiveTime() {
        if (lastActiveTime.get() != -1) {
            return lastActiveTime.get();
        }

        // A stored -1 is returned but not cached, so the next call reads preferences again.
        long lastTime = loadLastActive();
        if (lastTime != -1) {
            lastActiveTime.set(lastTime);
        }
        return lastTime;
    }

    private synchronized boolean saveLastActive(long lastActive) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putLong("lastActive", lastActive);
        return editor.commit();
    }

    private synchronized boolean saveSessionStart(long start) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putLong("__e", start);
        return editor.commit();
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    private synchronized String loadCurrentSessionId() {
        return prefs().getString("current", null);
    }

    private synchronized long loadLastActive() {
        return prefs().getLong("lastActive", -1L);
    }

    public static void clearSessionOf(SessionManager manager) {
        manager.clearSession();
    }

    public static void clearUserId(SessionManager manager) {
        manager.prefs().edit().remove("userId").commit();
    }

    public final synchronized void setUserId(final String userId) {
        if (!initialized) {
            Log.e("WKData", "WKData not initialize!!！");
            return;
        }

        // The in-memory id changes at once, and the preference write is queued on TaskExecutor.
        this.userId = userId;
        TaskExecutor.execute(new SafeTask() {
            @Override
            public void runTask() {
                saveUserId(SessionManager.this, userId);
            }
        });
    }

    public final synchronized Pair<Boolean, String> ensureSession(String pageName) {
        String currentSessionId = loadSessionId();

        // 如果当前会话已过期或不存在，开始新会话
        if (isSessionExpired() || TextUtils.isEmpty(currentSessionId)) {
            // Reached when the session timed out or no id is known, for example after init's
            // queued clear. The Pair's first value tells the caller the session is new.
            clearSession();
            return Pair.create(true, beginSession(pageName));
        }

        return Pair.create(false, currentSessionId);
    }

    public final synchronized void touch() {
        lastActiveTime.set(System.currentTimeMillis());
        saveLastActive(lastActiveTime.get());
    }

    public final synchronized String getSessionId() {
        // Before init this returns a fixed string without reading preferences. After init, "0"
        // means no session yet.
        if (!initialized) {
            Log.e("WKData", "WKData not initialize!!！");
            return "9999999999999";
        }

        String currentSessionId = loadSessionId();
        return TextUtils.isEmpty(currentSessionId) ? "0" : currentSessionId;
    }

    public final String getUserId() {
        // The first read is cached, even when it is an empty string, so a missing stored id is not
        // looked up again.
        if (this.userId != null) {
            return this.userId;
        }

        this.userId = this.prefs().getString("userId", "");
        return this.userId;
    }

    public final synchronized String getLastSessionId() {
        // lastSessionId is updated only from a non-empty current id, so after a clear this still
        // returns the previous id.
        String currentSessionId = loadSessionId();
        if (!TextUtils.isEmpty(currentSessionId)) {
            lastSessionId.set(currentSessionId);
        }

        return lastSessionId.get();
    }

    public final synchronized void init(final Context context) {
        if (initialized) {
            return;
        }

        this.context = context;
        // Queues a clear of the stored id and last-active time, so once it runs a session left in
        // preferences is not resumed.
        TaskExecutor.execute(new SafeTask() {
            @Override
            public void runTask() {
                clearSessionOf(SessionManager.this);
            }
        });

        // initialized is set at once, before the queued clear has run.
        initialized = true;
    }

    public final synchronized void logout() {
        if (!initialized) {
            Log.e("WKData", "WKData not initialize!!！");
            return;
        }

        // userId becomes empty rather than null, so getUserId returns "" without reading
        // preferences until setUserId is called.
        userId = "";
        TaskExecutor.execute(new SafeTask() {
            @Override
            public void runTask() {
                clearUserId(SessionManager.this);
            }
        });
    }
}
