/*
 * Holds a single mutable upper bound on delay, 10000 ms by default.
 */
package com.zennora.data.open;

public final class Limits {
    public static int maxDelayMillis = 10000;
}
