/*
 * Schedulable unit of work that AdTaskService runs once or at a fixed rate; run() counts calls,
 * invokes the subclass hookRun() until mCount is used up, and then unregisters itself from the
 * shared service.
 */
package com.zennora.module_ad.utils.task;

import com.zennora.module_ad.utils.AdUtil;

/**
 * 任务基类
 */
public abstract class AdTask implements Runnable {

    public int runCount = 0;
    public long mIntervalTime = 0;
    public int mCount = 1;
    public long mDelayTime = 0;
    /**
     * Random id for each instance, used as the key of this task's future inside AdTaskService.
     */
    public String mTaskId = AdUtil.randomUUID();

    @Override
    public void run() {

        // For mCount 3, the first three calls run hookRun and the fourth unregisters and resets
        // runCount; with zero or a negative mCount the task never stops here.
        if (mCount > 0) {
            runCount++;
            if (runCount > mCount) {
                AdTaskService.getInstance().unregister(this);
                runCount = 0;
                return;
            }
        }

        hookRun();

        //单次任务
        if (mCount == 1) {
            AdTaskService.getInstance().unregister(this);
        }
    }

    public abstract void hookRun();

    public String getTaskId() {
        return mTaskId;
    }

    public int getRunCount() {
        return runCount;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public long getIntervalTime() {
        return mIntervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        mIntervalTime = intervalTime;
    }

    public long getDelayTime() {
        return mDelayTime;
    }

    public void setDelayTime(long delayTime) {
        mDelayTime = delayTime;
    }


}
