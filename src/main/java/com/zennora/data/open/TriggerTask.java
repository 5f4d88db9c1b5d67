/*
 * Collects one dispatch call's event names into a set and passes them, with type -1, to the
 * owner's dispatcher, logging any Throwable.
 */
package com.zennora.data.open;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Note：
 * 任务包装类
 */
final class TriggerTask implements Runnable {
    private final DataTrigger owner;
    private final String[] events;
    private final int type;

    public TriggerTask(DataTrigger owner, String[] events) {
        this.owner = owner;
        this.events = events;
        this.type = -1;
    }

    @Override
    public void run() {
        try {
            // The HashSet drops duplicate names and does not keep the call's argument order, so
            // the dispatcher sees the events in hash order.
            Set<String> eventList = new HashSet<String>();
            eventList.addAll(Arrays.asList(events));

            owner.dispatcher.triggerPolicies(type, eventList);
        } catch (Throwable t) {
            LogUtils.reporter.error(t);
        }
    }
}
