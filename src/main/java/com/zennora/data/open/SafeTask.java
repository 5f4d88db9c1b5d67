/*
 * Runnable base whose run wraps runTask, so any Throwable goes to Logger.instance.report instead
 * of escaping to the executing thread.
 */
package com.zennora.data.open;

/**
 * 安全任务抽象类，实现了 Runnable 接口，提供了任务执行的安全性。
 */
public abstract class SafeTask implements Runnable {
    /**
     * 执行任务的抽象方法，由子类实现具体的任务逻辑。
     */
    public abstract void runTask();

    @Override
    public void run() {
        try {
            // 执行任务逻辑
            runTask();
        } catch (Throwable error) {
            // 捕获并记录异常
            Logger.instance.report(error);
        }
    }
}
