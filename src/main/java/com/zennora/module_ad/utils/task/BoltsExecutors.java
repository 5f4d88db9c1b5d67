/*
 * Holds three shared executors behind static accessors: a cached background pool chosen by whether
 * the runtime reports itself as Android, a single-threaded scheduler, and an immediate executor.
 * The immediate executor runs commands inline on the calling thread until nesting gets too deep,
 * then hands them to the background pool. All three are built once, when the INSTANCE singleton is
 * created.
 */
package com.zennora.module_ad.utils.task;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 自定义线程池
 */
public final class BoltsExecutors {

    public static final BoltsExecutors INSTANCE = new BoltsExecutors();

    public final ExecutorService backgroundExecutor;
    public final ScheduledExecutorService scheduledExecutor;
    public final Executor immediateExecutor;

    public BoltsExecutors() {
        //判断如果是Android环境使用Android的线程池
        boolean isAndroid = isAndroid();
        if (!isAndroid) {
            backgroundExecutor = Executors.newCachedThreadPool();
        } else {
            backgroundExecutor = AndroidExecutors.newCachedThreadPool();
        }
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        immediateExecutor = new DepthLimitedExecutor();
    }

    //判断当前环境是否是Android环境
    public static boolean isAndroid() {
        boolean android = false;
        // The Android runtime reports a name containing "android"; a missing property counts as
        // not Android.
        String runtime = System.getProperty("java.runtime.name");
        if (runtime != null) {
            String value = runtime.toLowerCase(Locale.US);
            if (value.contains("android")) {
                android = true;
            }
        }
        return android;
    }

    /**
     * 当前线程上限制深度的执行器。
     * 深度按线程局部记录，未超过最大深度时直接在当前线程执行，
     * 超过后交给后台线程池执行。
     */
    public static class DepthLimitedExecutor implements Executor {

        //最大深度
        public static final int MAX_DEPTH = 15;

        public final ThreadLocal<Integer> depth = new ThreadLocal<>();

        @Override
        public void execute(Runnable command) {
            // Depth counts execute calls nested on this thread: with MAX_DEPTH 15, the 15th nested
            // call still runs inline and the 16th goes to background(), which bounds the recursion
            // of inline commands.
            int currentDepth = incrementDepth();
            try {
                if (currentDepth <= MAX_DEPTH) {
                    command.run();
                } else {
                    background().execute(command);
                }
            } finally {
                // Runs even when the command throws, so the count always returns to its earlier
                // value.
                decrementDepth();
            }
        }

        public final int incrementDepth() {
            Integer val = depth.get();
            if (val == null) {
                val = 0;
            }
            val++;
            depth.set(val);
            return val;
        }

        public final int decrementDepth() {
            Integer val = depth.get();
            if (val == null) {
                val = 0;
            }
            val--;
            // Removing the entry at zero leaves nothing stale on the thread once the outermost
            // call ends.
            if (val == 0) {
                depth.remove();
            } else {
                depth.set(val);
            }
            return val;
        }
    }

    /**
     * 获得立刻可执行的执行器
     */
    public static Executor getImmediateExecutor() {
        return INSTANCE.immediateExecutor;
    }

    /**
     * 后台执行的线程池
     */
    public static ExecutorService background() {
        return INSTANCE.backgroundExecutor;
    }

    /**
     * 可延迟执行的线程池
     */
    public static ScheduledExecutorService scheduled() {
        return INSTANCE.scheduledExecutor;
    }

}
