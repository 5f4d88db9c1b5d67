/*
 * Persists the last open and leave times, as wall-clock and elapsedRealtime pairs, in a private
 * SharedPreferences file for LifecycleMonitor. One process-wide instance is created lazily from
 * the first context passed. The getters return -1 for missing keys, which LifecycleMonitor treats
 * as no stored session. saveLeaveAsync queues the synchronous saveLeave on a shared single-worker
 * executor, which LifecycleMonitor also uses for its open-time writes.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class SessionStore {
    /**
     * At most one thread, so queued writes run one at a time in submission order.
     */
    public static ExecutorService executor;
    private static volatile SessionStore instance;
    private SharedPreferences prefs;
    /**
     * The context from the first getInstance call is kept for the lifetime of the instance.
     */
    private Context context;

    private SessionStore(Context context) {
        this.context = context;
    }

    private SharedPreferences getPrefs() {
        // The file is opened on first use, not at construction.
        if (prefs == null) {
            synchronized (SessionStore.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("__wk_agent___l", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public static SessionStore getInstance(Context ctx) {
        if (instance == null) {
            synchronized (SessionStore.class) {
                if (instance == null) {
                    // Later calls get this instance and their context is ignored.
                    instance = new SessionStore(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * first is the wall-clock time and second the elapsed time, each -1 when absent.
     */
    public final Pair<Long, Long> getLastOpen() {
        long openTime = getPrefs().getLong(LifecycleMonitor.KEY_OPEN, -1);
        long openElapsed = getPrefs().getLong(LifecycleMonitor.KEY_OPEN_BOOT, -1);
        return Pair.create(openTime, openElapsed);
    }

    public final Pair<Long, Long> getLastLeave() {
        long leaveTime = getPrefs().getLong(LifecycleMonitor.KEY_LEAVE, -1);
        long leaveElapsed = getPrefs().getLong(LifecycleMonitor.KEY_LEAVE_BOOT, -1);
        return Pair.create(leaveTime, leaveElapsed);
    }

    /**
     * Removes every key in the file, the open keys as well as the leave keys.
     */
    public final void clearAll() {
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.clear();
        ed.apply();
    }

    public final void saveLeave(long wallTime, long elapsedTime) {
        try {
            SharedPreferences prefs = getPrefs();
            SharedPreferences.Editor ed = prefs.edit();
            ed.putLong(LifecycleMonitor.KEY_LEAVE, wallTime);
            ed.putLong(LifecycleMonitor.KEY_LEAVE_BOOT, elapsedTime);
            // commit blocks until the data is written. Any exception is swallowed, so a failed
            // write is silent.
            ed.commit();
        } catch (Throwable ignore) {

        }
    }

    /**
     * Gives LifecycleMonitor the lazily opened preferences from outside the instance.
     */
    public static SharedPreferences prefsOf(SessionStore store) {
        return store.getPrefs();
    }

    static {
        // Core size 0 lets the worker thread exit after 60 seconds idle. The next task starts a
        // new one.
        executor = new ThreadPoolExecutor(
                0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public final void saveLeaveAsync(final long leaveTime, final long leaveElapsed) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveLeave(leaveTime, leaveElapsed);
            }
        });
    }
}
