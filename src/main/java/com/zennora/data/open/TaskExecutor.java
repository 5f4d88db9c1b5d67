package com.zennora.data.open;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread runs every SDK task in submission order, so events keep the order of the
 * calls that made them.
 */
public final class TaskExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "wkdata-task");
        t.setDaemon(true);
        return t;
    });

    public static void execute(SafeTask task) {
        executor.execute(task);
    }
}
