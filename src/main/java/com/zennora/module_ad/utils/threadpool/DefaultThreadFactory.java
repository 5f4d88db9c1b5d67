/*
 * Makes the ad module's pool threads and names them by pool and by thread number.
 */
package com.zennora.module_ad.utils.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbered, non-daemon threads of normal priority.
 */
public class DefaultThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    /**
     * The pool counter is static and shared, so each factory takes the next pool number. The
     * second factory made names its threads "ad-pool-2-thread-1", "ad-pool-2-thread-2", and so on.
     */
    private final String prefix = "ad-pool-" + poolNumber.getAndIncrement() + "-thread-";

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, prefix + threadNumber.getAndIncrement());
        // A new thread inherits its creator's daemon flag and priority, so both are reset here.
        t.setDaemon(false);
        t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
