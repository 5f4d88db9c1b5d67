/*
 * Accepts a trigger only when the default policy does and the trigger is Countable with
 * getMinCount() at most getMaxCount(). For example, min 5 and max 10 passes, while min 11 and max
 * 10 fails.
 */
package com.zennora.data.open;

/**
 * Note： 
 * MAX_COUNT 策略
 */
final class MaxCountPolicy extends DefaultPolicy {

	@Override
	public boolean matches(Trigger trigger) {
		if (!super.matches(trigger)) {
			return false;
		}

		if (trigger instanceof Countable) {
			Countable calculable = (Countable) trigger;

			if (calculable.getMinCount() <= calculable.getMaxCount()) {
				return true;
			}
		}

		return false;
	}
}
