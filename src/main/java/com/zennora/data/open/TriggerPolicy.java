/*
 * A single-method test that decides whether a trigger should run for the current event.
 */
package com.zennora.data.open;

/**
 * Note： 
 * 策略适配接口
 */
interface TriggerPolicy {
	boolean matches(Trigger trigger);
}
