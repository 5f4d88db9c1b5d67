/*
 * Runs one trigger's onTrigger with the dispatcher's context and the matched event name. Any
 * Throwable is logged, so a failing trigger cannot propagate an exception into the dispatcher's
 * thread pool.
 */
package com.zennora.data.open;

/**
 * Note：
 * 执行单个触发器的任务，捕获其所有异常
 */
final class PolicyTask implements Runnable {
    private final TriggerDispatcher owner;
    private final Trigger trigger;
    private final String policy;
    private final int type;

    public PolicyTask(TriggerDispatcher owner, Trigger trigger, String policy,
                      int type) {
        this.owner = owner;
        this.trigger = trigger;
        this.policy = policy;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            trigger.onTrigger(TriggerDispatcher.getContext(owner), policy);
        } catch (Throwable t) {
            LogUtils.reporter.error(t);
        }
    }
}
