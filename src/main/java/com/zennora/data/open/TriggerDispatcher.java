/*
 * Matches incoming event names against a configured map from each Trigger to the event names it
 * listens for, and runs each match as a PolicyTask on a thread pool. For each trigger, the batch's
 * events are tested in set iteration order. The first event that is configured and passes its
 * policy runs, and the remaining events are skipped for that trigger. MAX_COUNT and MAX_DELAY use
 * their dedicated policies, and any other name uses the default policy.
 */
package com.zennora.data.open;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Note：
 * 任务调度类
 * <p>
 * 第一，判断当前信令是否符合触发器的策略，符合则执行；
 * 第二，[PROCESS_START] 信令对每个触发器只执行一次。
 */
final class TriggerDispatcher {
    private static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors();
    /**
     * For example, with 8 CPUs the core size is max(2, min(7, 4)) = 4 and the maximum is 17; with
     * 1 CPU the core size is 2 and the maximum is 3.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(
            CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final TriggerPolicy DEFAULT_POLICY = new DefaultPolicy();
    private static final TriggerPolicy MAX_COUNT_POLICY = new MaxCountPolicy();
    private static final TriggerPolicy MAX_DELAY_POLICY = new MaxDelayPolicy();

    /**
     * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows past the core size, so
     * extra tasks wait in the queue.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Map<Trigger, Set<String>> sourceConfig;
    private final Context context;
    /**
     * Only membership counts here; the value 1 is just a marker saying that PROCESS_START has
     * already run for this trigger.
     */
    private final Map<Trigger, Integer> startedSources = new ConcurrentHashMap<Trigger, Integer>();

    public TriggerDispatcher(Context context,
                             Map<Trigger, Set<String>> sourceConfig) {
        this.context = context;
        this.sourceConfig = sourceConfig;
    }

    /**
     * type is passed unchanged to each PolicyTask.
     */
    public final void triggerPolicies(int type, Set<String> triggers) {
        Iterator<Entry<Trigger, Set<String>>> entryIter = sourceConfig
                .entrySet().iterator();

        while (entryIter.hasNext()) {
            Entry<Trigger, Set<String>> entry = entryIter.next();
            Trigger trigger = entry.getKey();
            Set<String> policies = entry.getValue();

            Iterator<String> triggerIter = triggers.iterator();
            while (triggerIter.hasNext()) {
                String policy = triggerIter.next();
                // Once a trigger has matched PROCESS_START, that event is skipped for it in every
                // later batch, so it runs at most once per trigger, provided triggerPolicies is
                // not called concurrently.
                if ("PROCESS_START".equals(policy)
                        && startedSources.containsKey(trigger)) {
                    continue;
                }
                if (!policies.contains(policy)) {
                    continue;
                }

                boolean hit = false;
                TriggerPolicy ps;

                switch (policy) {
                    case "MAX_COUNT":
                        ps = MAX_COUNT_POLICY;
                        break;
                    case "MAX_DELAY":
                        ps = MAX_DELAY_POLICY;
                        break;
                    default:
                        ps = DEFAULT_POLICY;
                }
                hit = ps.matches(trigger);
                if (hit) {
                    LogUtils.d("#WKTrigger# process trigger[%s] with policy[%s]",
                            trigger.getClass().getSimpleName(), policy);
                    executor.execute(new PolicyTask(this, trigger, policy,
                            type));
                }

                // The break ends the event loop for this trigger, so one batch runs a trigger at
                // most once. For example, with WIFI_CONNECT and NETWORK_CONNECT both configured,
                // only whichever the set yields first is run.
                if (hit) {
                    if (policy.equals("PROCESS_START")) {
                        startedSources.put(trigger, 1);
                    }

                    break;
                }

            }
        }
    }

    /**
     * Static accessor that gives PolicyTask the context it passes on to onTrigger.
     */
    public static Context getContext(TriggerDispatcher dispatcher) {
        return dispatcher.context;
    }
}
