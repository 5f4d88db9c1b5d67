/*
 * Reports a "$bg_active" raw event at most once per local clock hour, keeping the time of the last
 * report in a file under the app's files directory so the limit holds across restarts and, through
 * a FileLocker, across processes. onTrigger checks the stored hour, drops the report in a non-main
 * process while a process named after the package is running, builds the extras and writes the
 * send time after handing off the event. As a Delayable it gives DebugController's minimum delay
 * and, as the maximum, the last trigger time from memory or the file. initContext must run before
 * any trigger, since the file path and extras use the stored context.
 */
package com.zennora.data.open;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.zennora.openapi.common.WKCommon;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActiveReporter implements Delayable,Trigger {
	
	private boolean initialized=false;
	private Context appContext;
	/**
	 * Epoch milliseconds of the latest onTrigger call in this process; -1 until the first call,
	 * which makes getMaxDelay fall back to the file.
	 */
	private long lastReportTime=-1;
	/**
	 * Starts true so only the first report sent after the singleton is created carries isBoot=1;
	 * getAndSet clears it atomically.
	 */
	private AtomicBoolean bootFlag;
			
	private static final ActiveReporter INSTANCE = new ActiveReporter();
	
	private ActiveReporter(){
		bootFlag=new AtomicBoolean(true);
	}
	
	/**
	 * Returns -1 when the file is missing, empty or unparsable, which onTrigger reads as no
	 * earlier report.
	 */
	private synchronized long readLastReportTime(){
		String filename=appContext.getFilesDir()+ File.separator+ "__wk_agent_dcdau";
		// The file lock covers other processes that use the same file, while the method's own
		// synchronization only covers threads in this process.
		FileLocker fl = new FileLocker(filename);
		fl.lock();
		long result=-1;
		try {
			String s = FileIo.readFile(filename, "UTF-8");
			if(TextUtils.isEmpty(s)==false){
				result=Long.parseLong(s);
			}
		} catch (Throwable e) {
			Logger.errorLogger.error(e);
		}finally{
			fl.release();
		}
		return result;
	}
	
	private synchronized void writeLastReportTime(long t){
		String filename=appContext.getFilesDir()+File.separator+"__wk_agent_dcdau";
		FileLocker fl = new FileLocker(filename);
		fl.lock();
		try {
			FileIo.writeFile(filename, String.valueOf(t));
		} catch (Throwable e) {
			Logger.errorLogger.error(e);
		}finally{
			fl.release();
		}
	}
	
	/*
	 * 同一个小时之内只要上报一次，就够了
	 */
	@Override
	public final synchronized void onTrigger(Context context,String eventName) {
		// Set before the hourly check, so getMaxDelay reflects this call even when the report is
		// skipped.
		lastReportTime=System.currentTimeMillis();
		boolean skip=false;
		long sentTimeMills=this.readLastReportTime();
		if(sentTimeMills!=-1){
			Calendar now=Calendar.getInstance();
			now.setTimeInMillis(System.currentTimeMillis());
			Calendar lastReportDate=Calendar.getInstance();
			lastReportDate.setTimeInMillis(sentTimeMills);
			// Matching year, month, day and hour of day in the local time zone means skip; e.g. a
			// report at 10:05 blocks triggers until 10:59, and one at 11:00 reports again.
			if(now.get(Calendar.YEAR)==lastReportDate.get(Calendar.YEAR)
					&&now.get(Calendar.MONTH)==lastReportDate.get(Calendar.MONTH)
					&&now.get(Calendar.DAY_OF_MONTH)==lastReportDate.get(Calendar.DAY_OF_MONTH)
					&&now.get(Calendar.HOUR_OF_DAY)==lastReportDate.get(Calendar.HOUR_OF_DAY)){
				skip=true;
			}
		}
		if(skip){
			return;
		}
		
		// a sub process does not report while the main process is running
		boolean shouldReport=true;
		if(!SdkUtil.isMainProcess(context)){
			ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			if(activityManager != null){
				List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
				if(null != appProcesses && appProcesses.size() != 0){
					for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
						// A running process whose name equals the package name is taken as the
						// main process, and a non-zero pid counts as running.
						if(context.getPackageName().equals(appProcess.processName)&& appProcess.pid != 0){
							shouldReport=false;
							break;
						}
					}
				}
			}
		}
		if(shouldReport==false){
			return;
		}
		HashMap<String, String> extras=new HashMap<String, String>();
		
		String netMode = DeviceUtils2.getNetMode(appContext);
		extras.put("netmode", netMode);
		extras.put("rt", "1");
		BitFlags recordBitFlags = DeviceInfo.collectStateFlags(appContext);
		extras.put("rb", recordBitFlags.toStringValue());
		
		
		// Only a non-main process that found no running main process above gets this far to be
		// marked sub=1.
		if(!SdkUtil.isMainProcess(appContext)){
			extras.put("sub","1");
		}
		
		if(bootFlag.getAndSet(false)){
			extras.put("isBoot","1");
		}
		
		String sdkVersionInfo=WKCommon.getInstance().getAllSdkVersionInfo();
		if(!TextUtils.isEmpty(sdkVersionInfo)){
			extras.put("av", sdkVersionInfo);
		}
		
		// The stored time is written only after the event is handed to EventReporter, so a throw
		// while building or sending keeps the previous hour mark.
		long eventTime=System.currentTimeMillis();
		EventReporter.onRawEvent("$bg_active",extras, eventTime);
		this.writeLastReportTime(eventTime);
	}
	
	/**
	 * Only the first call stores the context; later calls are ignored.
	 */
	public final void initContext(Context context){
		if(!initialized){
			appContext=context;
			initialized=true;
		}
	}

	@Override
	public final synchronized long getMinDelay() {
		return DebugController.getMinDelayMillis();
	}

	@Override
	public final synchronized long getMaxDelay() {
		// Returns an epoch time in milliseconds; before any trigger in this process it reads the
		// persisted value, or -1 when there is none.
		if(lastReportTime!=-1){
			return lastReportTime;
		}
		return this.readLastReportTime();
	}
	
	public static ActiveReporter getInstance(){
		return INSTANCE;
	}
}
