/*
 * Shared static session values read by EventRecord. firstFlag stays true until an EventRecord
 * factory swaps it to false.
 */
package com.zennora.data.open;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GlobalConfig {
    public static String sessionId;
    public static String sessionTag;
    public static String sessionSalt;

    public static AtomicBoolean firstFlag = new AtomicBoolean(true);
}
