/*
 * Accepts a trigger only when the default policy does and the trigger is Delayable and due.
 */
package com.zennora.data.open;

/**
 * Note： 
 * MAX_DELAY 策略
 */
final class MaxDelayPolicy extends DefaultPolicy {

	@Override
    public boolean matches(Trigger trigger) {
        if (!super.matches(trigger)) {
            return false;
        }

        if (trigger instanceof Delayable) {
            Delayable calculable = (Delayable) trigger;
            long beforePingTime = System.currentTimeMillis()
                    - calculable.getMaxDelay();

            // A trigger is due when getMinDelay() is at or before now minus getMaxDelay(), or when
            // that difference is negative. For example, now 100000, maxDelay 30000 and minDelay
            // 60000 gives 70000, so the trigger passes.
            if (calculable.getMinDelay() <= beforePingTime || beforePingTime < 0) {
                return true;
            }
        }

        // Does not meet scheduling time conditions
        return false;
    }
}
