package com.zennora.data.open;

public final class EventNameUtils {
    /**
     * Prepend "c_" before id if id starts with "$"
     */
    public static String prefixIfReserved(String id) {
        if (id.startsWith("$")) {
            return "c_" + id;
        }
        return id;
    }
}
