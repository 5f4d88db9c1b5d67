/*
 * Process-wide registry that maps each trigger to the event names it listens for. start hands this
 * map to one DataTrigger and dispatches PROCESS_START. register checks that triggers on MAX_DELAY
 * or MAX_COUNT implement the interfaces that supply their bounds.
 */
package com.zennora.data.open;

import android.app.Application;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TriggerManager {
    private static volatile TriggerManager instance;
    private final Map<Trigger, Set<String>> triggerEvents = new ConcurrentHashMap<Trigger, Set<String>>();
    private boolean started = false;
    private DataTrigger dispatcher;

    public static TriggerManager getInstance() {
        if (instance == null) {
            synchronized (TriggerManager.class) {
                if (instance == null) {
                    instance = new TriggerManager();
                }
            }
        }
        return instance;
    }

    private TriggerManager() {
    }

    public final void register(Trigger trigger, String ...events) {
        Set<String> set = new HashSet<String>();
        // Duplicate names collapse in the set. Registering the same trigger again replaces its
        // earlier set rather than merging.
        set.addAll(Arrays.asList(events));

        // Fails fast with IllegalArgumentException, so no delay or count trigger is stored without
        // its bounds.
        if (set.contains("MAX_DELAY")) {
            if (!(trigger instanceof Delayable)) {
                throw new IllegalArgumentException("#WKTrigger# MAX_DELAY must implements interface Delayable");
            }
        }

        if (set.contains("MAX_COUNT")) {
            if (!(trigger instanceof Countable)) {
                throw new IllegalArgumentException("#WKTrigger# MAX_COUNT must implements interface Countable");
            }
        }

        triggerEvents.put(trigger, set);
    }

    public final synchronized void start(Application application) {
        if (!started) {
            dispatcher = new DataTrigger(application, triggerEvents);
            started = true;
        }
        // The DataTrigger is built only on the first call, but PROCESS_START is dispatched on
        // every call.
        dispatcher.dispatch("PROCESS_START");
    }
}
