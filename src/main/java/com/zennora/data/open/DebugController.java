package com.zennora.data.open;

/**
 * Debug mode (1) writes the debug log and shortens the waits, so the timed events can be watched.
 */
final class DebugController {
    public static volatile boolean debug;
    public static boolean activeReportEnabled = true;

    public static void apply(int mode) {
        debug = mode == 1;
    }

    /**
     * Shortest gap between two "$bg_active" tries.
     */
    public static long getMinDelayMillis() {
        return debug ? 60 * 1000L : 60 * 60 * 1000L;
    }

    /**
     * Idle time after which the next page starts a new session.
     */
    public static long getSessionTimeout() {
        return debug ? 10 * 1000L : 30 * 1000L;
    }
}
