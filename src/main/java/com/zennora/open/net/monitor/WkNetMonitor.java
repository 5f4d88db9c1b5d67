/*
 * Holds the CallMetrics most recently set in this process. The value is null until the first set,
 * and it is volatile so that readers on any thread see the latest value.
 */
package com.zennora.open.net.monitor;

public final class WkNetMonitor {
    private static final WkNetMonitor instance = new WkNetMonitor();
    private volatile CallMetrics lastCallMetrics;

    public static WkNetMonitor getInstance() {
        return instance;
    }

    public CallMetrics getLastCallMetrics() {
        return lastCallMetrics;
    }

    public void setLastCallMetrics(CallMetrics metrics) {
        lastCallMetrics = metrics;
    }
}
