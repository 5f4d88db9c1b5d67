/*
 * Holds the last active record shared by PageActiveTracker's setSession, day checks and new-day
 * copies.
 */
package com.zennora.data.open;

import java.util.concurrent.atomic.AtomicReference;

final class SessionHolder {
	public static final AtomicReference<EventRecord> currentSession;
    static {
        currentSession=new AtomicReference<EventRecord>();
    }
}
