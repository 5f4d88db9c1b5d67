package com.zennora.data.open;

/**
 * Log of the net and trigger parts; it writes through Logger.
 */
public final class LogUtils {
    public static final Logger reporter = Logger.instance;

    public static void d(String msg, Object... args) {
        Logger.debug(msg, args);
    }

    public static void e(Throwable t, String msg) {
        Logger.error(t, msg);
    }
}
