/*
 * Provides a main-thread Executor and a factory for thread pools sized from the CPU count.
 * uiThread returns the single executor held by INSTANCE, while newCachedThreadPool builds a new
 * pool on each call.
 */
package com.zennora.module_ad.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.zennora.module_ad.utils.threadpool.DefaultPoolExecutor;
import com.zennora.module_ad.utils.threadpool.DefaultThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AndroidExecutors {
    public final static AndroidExecutors INSTANCE = new AndroidExecutors();
    public static final int CPU_COUNT;
    public static final int CORE_POOL_SIZE;
    public static final int MAX_POOL_SIZE;
    public final static long KEEP_ALIVE_SECONDS = 1;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // Example: with 4 processors the core size is 5 and the maximum is 13.
        CORE_POOL_SIZE = CPU_COUNT + 1;
        MAX_POOL_SIZE = CPU_COUNT * 3 + 1;
    }

    public final Executor mainThreadExecutor = new MainThreadExecutor();

    public static class MainThreadExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Queues the task on the main looper; it runs later even when execute is called from
            // the main thread.
            handler.post(command);
        }

    }

    public static Executor uiThread() {
        return INSTANCE.mainThreadExecutor;
    }

    public static ExecutorService newCachedThreadPool() {
        DefaultPoolExecutor executor = new DefaultPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new DefaultThreadFactory());
        // Lets even core threads end after 1 second idle, so an unused pool shrinks to zero
        // threads.
        allowCoreThreadTimeout(executor, true);
        return executor;
    }

    @SuppressLint("NewApi")
    public static void allowCoreThreadTimeout(ThreadPoolExecutor executor, boolean allowTimeout) {
        executor.allowCoreThreadTimeOut(allowTimeout);
    }
}
