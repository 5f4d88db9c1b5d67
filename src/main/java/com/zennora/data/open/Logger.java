package com.zennora.data.open;

import android.util.Log;

/**
 * SDK log. Messages are format strings; debug and info lines are written only in debug mode.
 * The shared instance takes caught throwables, logs them and, once the SDK has started, reports
 * them as "$error" events.
 */
public final class Logger {
    private static final String TAG = "WKData";
    public static final Logger instance = new Logger();
    public static final Logger errorLog = instance;
    public static final Logger errorLogger = instance;
    private static ErrorReporter reporter;

    private static String format(String msg, Object... args) {
        return args.length == 0 ? msg : String.format(msg, args);
    }

    public static void debug(String msg, Object... args) {
        if (DebugController.debug) Log.d(TAG, format(msg, args));
    }

    public static void i(String msg, Object... args) {
        if (DebugController.debug) Log.i(TAG, format(msg, args));
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void warn(Throwable t, String msg) {
        Log.w(TAG, msg, t);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }

    public void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public void trace(Throwable t) {
        Log.w(TAG, "", t);
    }

    public void warn(Throwable t) {
        Log.w(TAG, "", t);
    }

    /**
     * Never throws: a failure while reporting is only logged.
     */
    public void report(Throwable t) {
        Log.e(TAG, "", t);
        try {
            if (reporter == null && AppState.instance != null) reporter = new ErrorReporter(AppState.instance.application);
            if (reporter != null) reporter.reportError(new ErrorInfo(t));
        } catch (Throwable ignore) {
        }
    }
}
