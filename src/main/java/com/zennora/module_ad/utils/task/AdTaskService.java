/*
 * Keeps one process-wide scheduler that runs AdTask instances and tracks each scheduled future by
 * task id so it can be cancelled later. register picks a one-shot or a fixed-rate schedule from
 * the task's count, and unregister removes and cancels the future. destroy cancels everything,
 * shuts the pool down and drops the singleton, so the next getInstance builds a fresh service.
 */
package com.zennora.module_ad.utils.task;

import com.zennora.module_ad.utils.AdLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务服务类
 */
public class AdTaskService {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built service.
     */
    public static volatile AdTaskService INSTANCE;
    public ScheduledThreadPoolExecutor executor;
    public ConcurrentHashMap<String, ScheduledFuture<?>> futures;

    public AdTaskService() {
        try {
            executor = new ScheduledThreadPoolExecutor(4);
        } catch (Throwable e) {
            AdLogUtils.debug(e);
        }
        futures = new ConcurrentHashMap<>(8);
    }

    public static AdTaskService getInstance() {
        if (INSTANCE == null) {
            synchronized (AdTaskService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdTaskService();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Rebuilds the pool when the constructor failed to create one.
     */
    public final ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(4);
        }
        return executor;
    }

    public void destroy() {
        for (Map.Entry<String, ScheduledFuture<?>> feature : futures.entrySet()) {
            feature.getValue().cancel(true);
        }
        if (futures != null) {
            futures.clear();
        }
        try {
            getExecutor().shutdown();
        } catch (Throwable e) {

        }
        INSTANCE = null;
    }

    public synchronized void register(AdTask task) {
        if (task == null) {
            return;
        }
        try {
            ScheduledFuture<?> scheduledFuture = null;
            // Delay and interval are read as milliseconds; a repeating task with an interval of
            // zero or less makes scheduleAtFixedRate throw, which is caught below and logged, so
            // nothing is tracked.
            if (task.getCount() == 1) {//单次任务
                scheduledFuture = getExecutor().schedule(task, task.getDelayTime(), TimeUnit.MILLISECONDS);
            } else {
                //注意 这里会有内存泄漏  , 只能手动去移除
                scheduledFuture = getExecutor().scheduleAtFixedRate(task, task.getDelayTime(), task.getIntervalTime(), TimeUnit.MILLISECONDS);
            }
            // Registering a task whose id is already present replaces the stored future, and the
            // earlier one stays scheduled with no handle kept here.
            futures.put(task.getTaskId(), scheduledFuture);
        } catch (Throwable e) {
            AdLogUtils.debug(e);
        }
    }

    public synchronized void unregister(AdTask task) {
        if (task == null) {
            return;
        }
        ScheduledFuture<?> future = futures.remove(task.getTaskId());
        if (future == null) {
            return;
        }
        // Cancels with interruption, so a task that unregisters itself from inside run may find
        // its own thread interrupted.
        future.cancel(true);
    }
}
