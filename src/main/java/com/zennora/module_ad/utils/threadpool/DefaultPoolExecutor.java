/*
 * A ThreadPoolExecutor that logs the error of any task that ends by throwing.
 */
package com.zennora.module_ad.utils.threadpool;

import com.zennora.module_ad.utils.AdLogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool of the ad module; a task that fails is logged.
 */
public class DefaultPoolExecutor extends ThreadPoolExecutor {
    public DefaultPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                               BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // t is set only when a Runnable given to execute throws. A task given through submit keeps
        // its exception inside its Future, so that exception never reaches this check.
        if (t != null) {
            AdLogUtils.error("task failed: " + t);
        }
    }
}
