package com.zennora.open.udid;

import android.util.Log;

/**
 * Log of the udid module, written through one tree (logcat). Errors of the module are caught and
 * logged here; they never reach the host.
 */
public final class UdidLog {
    public abstract static class LogTree {
        public abstract void log(int priority, String tag, String message);
    }

    private static final LogTree tree = new LogcatLogger();

    public static final class ErrorLog {
        public static void log(Throwable t) {
            tree.log(Log.WARN, "udid", t + "\n" + Log.getStackTraceString(t));
        }

        public static void report(Throwable t) {
            tree.log(Log.ERROR, "udid", t + "\n" + Log.getStackTraceString(t));
        }
    }
}
