/*
 * Callback contract for session visits, durations and page events and timings;
 * LifecycleAgent.addListener registers implementations with its lifecycle monitor.
 */
package com.zennora.data.open;

public interface EventListener {

	public void onSessionTimes(long currentVisits, long totalVisits, long currentDuration);
	public void onSessionChanged(long totalVisits, boolean val);
	public void onPageEvent(String pageName, final int event);
	public void onPageTiming(String pageName, int currentVisits, long currentDuration, long totalVisits, long totalDuration);
	public void onDurations(long currentDuration, long totalDuration, long lastDuration);
	public void onPageLeave(String pageName, final int event, long lastDuration);
	
}
