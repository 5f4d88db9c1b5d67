/*
 * Default uncaught-exception handler that saves the session leave time and then passes the crash
 * on to the handler it replaced.
 */
package com.zennora.data.open;

import android.content.Context;
import android.os.SystemClock;

final class CrashReporter implements Thread.UncaughtExceptionHandler {
	
	public Context appContext;
	public boolean initialized=false;
	public Thread.UncaughtExceptionHandler preExceptionHandler;
	
	/**
	 * Private so the shared instance from getInstance is the only one; LifecycleAgent fills its
	 * public fields when it installs it.
	 */
	private CrashReporter(){
		
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// Any Throwable from saving or chaining is swallowed, so the handler itself does not
		// throw.
		try {
			long nowTime=System.currentTimeMillis();
			long startTime = SystemClock.elapsedRealtime();
			SessionStore ss = SessionStore.getInstance(appContext);
			// Runs before chaining, so the leave record is written even if the previous handler
			// ends the process.
			ss.saveLeave(nowTime, startTime);
			if(this.preExceptionHandler!=null&&this.preExceptionHandler!=Thread.getDefaultUncaughtExceptionHandler()) {
				//调用原UncaughtExceptionHandler的uncaughtException
				this.preExceptionHandler.uncaughtException(thread,ex);
			}
		}catch(Throwable t) {
			//ignore
		}
	}

	private static final CrashReporter INSTANCE = new CrashReporter();
	public static CrashReporter getInstance(){
		return INSTANCE;
	}
}
