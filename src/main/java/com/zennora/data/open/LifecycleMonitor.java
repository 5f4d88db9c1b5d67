/*
 * Uses activity resume and pause callbacks to time each page and to decide when the app as a whole
 * enters the foreground or background, reporting both to registered EventListeners. recordResume
 * and onActivityPaused keep per-activity resume times, emit page callbacks and adjust a
 * resumed-activity counter. scheduleForeground and scheduleBackground turn that counter into 300
 * ms delayed main-looper messages, so that a quick hand-off between activities is merged.
 * ForegroundHandler then delivers the switch. On foreground it stores the open time through
 * SessionStore and calls onSessionChanged. On background it calls onSessionTimes and clears the
 * store. Before the first foreground is delivered, a stored open without a matching stored leave
 * is reported through onDurations.
 */
package com.zennora.data.open;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Receivers of every page and session callback, called in registration order.
     */
    public final List<EventListener> listeners;
    /**
     * Maps an activity#hash key to the wall-clock resume time in milliseconds. The entry is
     * removed on pause.
     */
    private final Map<String, Long> resumeTimes;
    /**
     * Same keys, holding elapsedRealtime at resume, so that durations do not shift when the wall
     * clock changes.
     */
    private final Map<String, Long> resumeElapsed;
    /**
     * Open times of the last delivered foreground switch, copied from the pending values by the
     * handler. They stay 0 until the first delivery.
     */
    public long openTime, openElapsed;
    /**
     * True until the first foreground switch is delivered. It gates the stored-session check in
     * recordResume and is passed to onSessionChanged.
     */
    public boolean isBoot;
    public SessionStore store;

    private Handler handler;
    private long pendingOpenTime; // 保存待切到前台的时间
    private long pendingOpenElapsed; // 保存待切到前台的时间
    private long pendingLeaveTime; // 保存待切到后台的时间
    private long pendingLeaveElapsed; // 保存待切到后台的时间
    /**
     * Number of tracked activities that are resumed and not yet paused, clamped at 0.
     */
    private int resumedCount;
    /**
     * True from foreground scheduling until the next background scheduling.
     */
    private boolean switchPending;


    /**
     * "MainActivity" and 42 give "MainActivity#42", so two instances of the same class get
     * separate keys.
     */
    private static String buildKey(String activity, int hashCode) {
        return activity + "#" + hashCode;
    }

    public LifecycleMonitor(SessionStore store) {
        this.listeners = new ArrayList<>();
        this.resumeTimes = new HashMap<>();
        this.resumeElapsed = new HashMap<>();
        this.isBoot = true;
        this.store = store;
        // The main looper runs every switch message on the main thread, whichever thread scheduled
        // it.
        this.handler = new Handler(Looper.getMainLooper(), new ForegroundHandler());
        // 补偿第一个Dispatch
        if (LifecycleAgent.debugEnabled) {
            recordResume(LifecycleAgent.extraTag, LifecycleAgent.extraCount);
        }
    }

    /**
     * Every resume raises the count. Only a resume while no switch is pending records the open
     * time and schedules the foreground message. It also drops a pending background message, so a
     * pause followed by a resume within 300 ms gives no background event, and no new foreground
     * event follows once the earlier foreground has been delivered.
     */
    private synchronized void scheduleForeground(long openTime, long openElapsed) {
        resumedCount++;
        if (!switchPending) {
            // Trace: A pauses at t and queues background for t+300. B resumes at t+50, finds that
            // message and an already delivered open (openTime equals pendingOpenTime), removes it
            // and returns. No session events are emitted.
            if (handler.hasMessages(HANDLER_WHAT_BACKGROUND) && this.openTime == pendingOpenTime) {
                handler.removeMessages(HANDLER_WHAT_BACKGROUND);
                switchPending = true;
                return;
            }
            pendingOpenTime = openTime;
            pendingOpenElapsed = openElapsed;
            switchPending = true;
            handler.removeMessages(HANDLER_WHAT_BACKGROUND);
            // The foreground message fires 300 ms later unless a background scheduling removes it
            // first.
            handler.sendEmptyMessageDelayed(HANDLER_WHAT_FOREGROUND, 300);
        }
    }

    private synchronized void scheduleBackground(long leaveTime, long leaveElapsed) {
        // A pause whose resume was never counted drives the count below zero, which is reset to 0
        // below.
        resumedCount--;
        // ->0 means no activity on top
        if (resumedCount > 0) {// still activity on top
            return;
        }
        if (resumedCount < 0) {// fix onResumedCount to 0 if minus
            Logger.error("#lifecycle# ActivityLifecycleCallbacks must be register before activity on resume!!!");
            resumedCount = 0;
        }
        // Only the first pause that reaches zero after a foreground scheduling queues a background
        // message. Repeated pauses at zero schedule nothing.
        if (switchPending) {
            pendingLeaveTime = leaveTime;
            pendingLeaveElapsed = leaveElapsed;
            switchPending = false;
            handler.removeMessages(HANDLER_WHAT_FOREGROUND);
            handler.sendEmptyMessageDelayed(HANDLER_WHAT_BACKGROUND, 300);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @SuppressWarnings("WeakerAccess")
    public final class ForegroundHandler implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message message) {
            // Runs on the main thread and reads the fields without the monitor lock.
            boolean toForeground = message.what == HANDLER_WHAT_FOREGROUND;
            if (toForeground) {
                // Copying the pending values here makes openTime equal pendingOpenTime, which
                // scheduleForeground uses to detect an already delivered open.
                openTime = pendingOpenTime;
                openElapsed = pendingOpenElapsed;
                final long openTime = LifecycleMonitor.this.openTime;
                final long openElapsed = LifecycleMonitor.this.openElapsed;
                final SessionStore store = LifecycleMonitor.this.store;
                // The executor has one worker at most, so this write and the saveLeaveAsync writes
                // run in submission order, off the main thread.
                SessionStore.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SharedPreferences prefs = SessionStore.prefsOf(store);
                            SharedPreferences.Editor ed = prefs.edit();
                            ed.putLong(KEY_OPEN_BOOT, openElapsed);
                            ed.putLong(KEY_OPEN, openTime);
                            ed.commit();
                        } catch (Throwable ignore) {

                        }
                    }
                });

                Logger.i("#lifecycle# [onSwitchToForeground] openTs[%s] isBoot[%s]", openTime, isBoot);
                for (EventListener listener : listeners) {
                    listener.onSessionChanged(openTime, isBoot);
                }
                // Only the first delivered foreground reports isBoot as true.
                isBoot = false;
            } else {
                final long leaveTime = LifecycleMonitor.this.pendingLeaveTime;
                final long leaveElapsed = LifecycleMonitor.this.pendingLeaveElapsed;
                final long lastOpenTime = LifecycleMonitor.this.openTime;
                final long lastOpenElapsed = LifecycleMonitor.this.openElapsed;
                // With no delivered foreground there is no open to pair with the leave, so nothing
                // is reported.
                if (lastOpenTime <= 0 || lastOpenElapsed <= 0) {
                    return true;
                }
                // Computed from elapsedRealtime values: open 10000, leave 25000 gives 15000 ms.
                final long duration = leaveElapsed - lastOpenElapsed;
                Logger.i("#lifecycle# [onSwitchToBackground] openTs[%s] leaveTs[%s] duration[%s]",
                        lastOpenTime, leaveTime, duration);
                for (EventListener listener : listeners) {
                    listener.onSessionTimes(lastOpenTime, leaveTime, duration);
                }
                // Wipes the stored open and leave keys after a normal background switch. Missing
                // keys read as -1 in the boot check.
                store.clearAll();
            }
            return true;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (activity == null) {
            return;
        }
        // Ignored activities are neither timed nor counted, so they never affect the foreground
        // state.
        if (ActivityIgnoreChecker.isIgnoredActivity(activity)) {
            return;
        }
        // getCanonicalName returns null for anonymous and local classes, and recordResume then
        // returns on the empty name.
        String activityName = activity.getClass().getCanonicalName();
        recordResume(activityName, activity.hashCode());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (activity == null) {
            return;
        }
        if (ActivityIgnoreChecker.isIgnoredActivity(activity)) {
            return;
        }
        try {
            String activityName = activity.getClass().getCanonicalName();
            int hashCode = activity.hashCode();
            String key = buildKey(activityName, hashCode);
            long wallTime = System.currentTimeMillis();
            long elapsedTime = SystemClock.elapsedRealtime();
            // Without a recorded resume, listeners get -1 as the enter time and 0 as the duration.
            Long enterTime = resumeTimes.remove(key);
            if (enterTime == null) {
                Logger.w("#lifecycle# No onResumed activity is found for onPaused, may be ActivityLifecycleCallbacks is not register before activity on resume.");
                enterTime = -1L;
            }
            Long elapsedEnter = resumeElapsed.remove(key);
            long elapsedDuration = 0;
            // Resumed at elapsed 5000 and paused at 7500 gives 2500 ms.
            if (elapsedEnter != null && elapsedTime != 0) {
                elapsedDuration = elapsedTime - elapsedEnter;
            }
            for (EventListener listener : listeners) {
                listener.onPageTiming(activityName, hashCode, enterTime, wallTime, elapsedDuration);
            }
            scheduleBackground(wallTime, elapsedTime);
            // The pause time becomes the stored last leave.
            store.saveLeaveAsync(wallTime, elapsedTime);
        } catch (Throwable ignore) {

        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * No ignore check here, so every destroyed activity is reported.
     */
    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onPageEvent(activity.getClass().getCanonicalName(), activity.hashCode());
        }
    }

    private void recordResume(String activityName, int hashCode) {
        if (TextUtils.isEmpty(activityName)) {
            return;
        }
        // The check runs only before the first foreground is delivered.
        if (isBoot) {
            Pair<Long, Long> lastLeave = store.getLastLeave();
            Pair<Long, Long> lastOpen = store.getLastOpen();
            boolean resumeByLeaveBoot = lastLeave.first != -1 && lastOpen.first != -1;
            if (resumeByLeaveBoot) {
                lastLeave = store.getLastLeave();
                lastOpen = store.getLastOpen();
                // 被强杀
                if (lastOpen.first > 0 && !lastLeave.first.equals(lastOpen.first)) {
                    long lastOpenTime = lastOpen.first;
                    long lastLeaveTime = lastLeave.first;
                    long duration = lastLeave.second - lastOpen.second;
                    Logger.i("#lifecycle# [onSwitchToBackground(abnormal)] lastOpenTs[%s] lastLeaveTs[%s] duration[%s]",
                            lastOpenTime, lastLeaveTime, duration);
                    for (EventListener listener : listeners) {
                        listener.onDurations(lastOpenTime, lastLeaveTime, duration);
                    }
                }
                // The store is cleared whether or not a session was reported.
                store.clearAll();
            }
        }
        try {
            long wallTime = System.currentTimeMillis();
            long elapsedTime = SystemClock.elapsedRealtime();
            String key = buildKey(activityName, hashCode);
            resumeTimes.put(key, wallTime);
            resumeElapsed.put(key, elapsedTime);
            for (EventListener listener : listeners) {
                // Listeners receive the resume wall time through onPageLeave.
                listener.onPageLeave(activityName, hashCode, wallTime);
            }
            scheduleForeground(wallTime, elapsedTime);
            // The resume time is also stored as the last leave, so the stored leave tracks the
            // latest resume or pause.
            store.saveLeaveAsync(wallTime, elapsedTime);
        } catch (Throwable ignore) {

        }
    }

    /**
     * SharedPreferences keys shared with SessionStore for the wall-clock and elapsed open and
     * leave times.
     */
    public static final String KEY_OPEN = "__o";
    public static final String KEY_LEAVE = "__a";
    public static final String KEY_OPEN_BOOT = "__ob";
    public static final String KEY_LEAVE_BOOT = "__ab";
    /**
     * Message codes for the delayed switch messages in the handler.
     */
    private static final int HANDLER_WHAT_FOREGROUND = 0;
    private static final int HANDLER_WHAT_BACKGROUND = 1;

    /**
     * Locks on the monitor, the same lock used by the two scheduling methods.
     */
    public final synchronized void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public final synchronized boolean removeListener(EventListener listener) {
        return listeners.remove(listener);
    }
}
