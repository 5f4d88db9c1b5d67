/*
 * Accepts every trigger, except that a trigger which itself implements TriggerPolicy decides by
 * its own matches result.
 */
package com.zennora.data.open;

/**
 * Note： 
 * 默认策略
 */
class DefaultPolicy implements TriggerPolicy {

	@Override
	public boolean matches(Trigger trigger) {
		if (trigger instanceof TriggerPolicy) {
			TriggerPolicy filter = (TriggerPolicy) trigger;

			if (filter.matches(trigger)) {
				return true;
			} else {
				return false;
			}
		}

		return true;
	}
}
