/*
 * Lets a trigger give the delay bounds that MAX_DELAY registration requires.
 */
package com.zennora.data.open;

public interface Delayable {
    // 接口需要指定最大延迟时间
    long getMinDelay();
    long getMaxDelay();
}
