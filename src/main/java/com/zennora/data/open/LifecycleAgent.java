/*
 * Process-wide entry point that builds one agent from the Application: it wires a LifecycleMonitor
 * backed by SessionStore, installs CrashReporter as the default uncaught-exception handler and
 * registers the monitor for activity lifecycle callbacks. A BufferedListener is attached at
 * construction, and addListener flushes it into the listener passed in before removing it from the
 * monitor.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.Context;

public class LifecycleAgent {
	
	private static volatile LifecycleAgent instance;

	private Context appContext;
	private LifecycleMonitor activityTracker;
	private BufferedListener eventListeners;


	public static int extraCount;
	public static boolean debugEnabled;
	public static String extraTag;

	private LifecycleAgent(Application application) {
		eventListeners=new BufferedListener();
		this.appContext = application.getApplicationContext();
		activityTracker = new LifecycleMonitor(SessionStore.getInstance(appContext));
		activityTracker.addListener(this.eventListeners);
		//安装CrashReporter为默认的UncaughtExceptionHandler
		CrashReporter crashReporter = CrashReporter.getInstance();
		Context context = this.appContext;
		// The checks stop a second construction from installing the handler again; the previous
		// default is saved so crashes still reach it.
		if (!crashReporter.initialized && Thread.getDefaultUncaughtExceptionHandler() != crashReporter) {
			crashReporter.appContext = context;
			crashReporter.preExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(crashReporter);
			crashReporter.initialized = true;
		}
		//将当前生命周期过程作为闭环添加到Application的生命周期回调
		application.registerActivityLifecycleCallbacks(this.activityTracker);
	}

	/**
	 * @return instance of agent
	 */
	public static LifecycleAgent getInstance() {
		// init must have run first; otherwise this throws IllegalStateException instead of
		// returning null.
		if (LifecycleAgent.instance == null) {
			throw new IllegalStateException("#lifecycle# Must be initialized before getInstance");
		}
		return LifecycleAgent.instance;
	}

	public static void init(Application application) {
		// A null application is only logged; the constructor then throws NullPointerException and
		// instance stays null.
		if (application == null) {
			Logger.warn("#lifecycle# Argument application is null when initialize!");
		}
		// Double-checked locking on the class with a volatile field creates the agent at most once
		// even if init runs on several threads.
		if (LifecycleAgent.instance == null) {
			synchronized (LifecycleAgent.class) {
				if (LifecycleAgent.instance == null) {
					//初始化instance
					LifecycleAgent.instance = new LifecycleAgent(application);
					// Set only when the agent is first created, so it applies from that point
					// unless other code changes it.
					ActivityIgnoreChecker.strictMode = true;
				}
			}
		}
	}

	public final void addListener(EventListener listener) {
		//向生命周期跟踪者添加监听
		this.activityTracker.addListener(listener);
		// The buffered listener is flushed into the new listener and then removed from the
		// monitor, so the monitor no longer calls it.
		if (this.eventListeners != null) {
			this.eventListeners.flushTo(listener);
			this.removeListener(this.eventListeners);
		}
	}
	
	private boolean removeListener(EventListener listener){
		if(listener == null){
			return false;
		}
		return this.activityTracker.removeListener(listener);
	}

}
