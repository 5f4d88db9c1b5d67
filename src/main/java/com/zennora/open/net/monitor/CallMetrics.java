package com.zennora.open.net.monitor;

/**
 * Host and duration in ms of a successful call.
 */
public final class CallMetrics {
    public String host;
    public long callTime;

    @Override
    public String toString() {
        return "{\"host\":\"" + host + "\",\"ct\":" + callTime + "}";
    }
}
