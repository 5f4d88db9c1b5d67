package com.zennora.open.udid;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * A report under construction: the data, the extra fields the modifiers add, and at the end the
 * bytes to send.
 */
public final class RequestBody2 {
    public final JSONArray data;
    public final Map<String, String> extras = new TreeMap<>();
    public byte[] payload;

    public RequestBody2(JSONArray data) {
        this.data = data;
    }
}
