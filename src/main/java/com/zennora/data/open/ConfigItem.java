/*
 * Holds one event's config (its id, level and availability time) as read from or written to the
 * config_data table.
 */
package com.zennora.data.open;

public final class ConfigItem {
    public String eventId;
    public int level;
    public long availableTime;

    public ConfigItem() {
    }

    public ConfigItem(String eventId, int level, long availibleTime) {
        this.eventId = eventId;
        this.level = level;
        this.availableTime = availibleTime;
    }
}
