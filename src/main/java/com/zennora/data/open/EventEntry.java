/*
 * Plain holder for one event's id, params string, tag and timestamp.
 */
package com.zennora.data.open;

public final class EventEntry {
    public String eventId;
    public String params;
    public String tag;
    public long timestamp;
}
