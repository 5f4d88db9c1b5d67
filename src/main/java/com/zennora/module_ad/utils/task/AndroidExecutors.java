/*
 * Builds executors suited to Android: a thread pool sized from the CPU count whose idle threads,
 * core ones included, expire after one second, and a shared executor that posts work to the main
 * thread's looper.
 */
package com.zennora.module_ad.utils.task;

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

/**
 * 自定义线程池
 */
public final class AndroidExecutors {

    public static final AndroidExecutors INSTANCE = new AndroidExecutors();

    public final Executor mainThreadExecutor;

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this gives 5 core threads and a maximum of 13.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAX_POOL_SIZE = CPU_COUNT * 3 + 1;
    public static final long KEEP_ALIVE_SECONDS = 1;

    public AndroidExecutors() {
        mainThreadExecutor = new MainThreadExecutor();
    }

    /**
     * 创建线程池
     */
    public static ExecutorService newCachedThreadPool() {
        // The SynchronousQueue holds no tasks, so each submission needs an idle thread or a new
        // one, up to MAX_POOL_SIZE.
        DefaultPoolExecutor executor = new DefaultPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new DefaultThreadFactory());
        // Lets core threads expire too, so an idle pool drops to zero threads after
        // KEEP_ALIVE_SECONDS.
        allowCoreThreadTimeout(executor, true);
        return executor;
    }

    /**
     * 允许线程池超时
     */
    @SuppressLint("NewApi")
    public static void allowCoreThreadTimeout(ThreadPoolExecutor executor, boolean value) {
        executor.allowCoreThreadTimeOut(value);
    }


    /**
     * 主线程
     */
    public static Executor uiThread() {
        return INSTANCE.mainThreadExecutor;
    }

    /**
     * Handler实现一个主线程执行器
     */
    public static class MainThreadExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());
        @Override
        public void execute(Runnable command) {
            // Posting always queues the command, so even a call made on the main thread runs it
            // later rather than inline.
            handler.post(command);
        }
    }
}
