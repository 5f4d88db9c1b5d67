package com.zennora.data.open;

public final class Limits {
    public static int maxQueueSize = 10000;
}
