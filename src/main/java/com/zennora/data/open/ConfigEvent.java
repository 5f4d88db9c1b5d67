package com.zennora.data.open;

/**
 * One event switch from the cloud config: target 0 removes the event, target 1 keeps it at level
 * 1 to 3.
 */
public final class ConfigEvent {
    public int eventId;
    public int level;
    public int target;
}
