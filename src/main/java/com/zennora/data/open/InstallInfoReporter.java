/*
 * On trigger, reads the app's package info and the version code saved on an earlier trigger, and
 * reports an "$update" event when the app was updated after install and the saved code is lower.
 * Each trigger then saves the current version code on the executor for the next comparison.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Pair;

import java.util.HashMap;

public final class InstallInfoReporter implements Trigger{
	
	private Context context;
	/**
	 * Loaded lazily with double-checked locking; volatile makes the assigned instance visible to
	 * other threads.
	 */
	private volatile SharedPreferences prefs;
	
	public InstallInfoReporter(Context ctx){
		this.context=ctx;
	}
	
	@Override
	public final void onTrigger(Context appContext,String eventName) {
		try{
			HashMap<String, String> extras=new HashMap<String, String>();
			PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
			if(packageInfo==null){
				return;
			}
			extras.put("pkg", packageInfo.packageName);
			extras.put("fiTs", String.valueOf(packageInfo.firstInstallTime));
			extras.put("luTs", String.valueOf(packageInfo.lastUpdateTime));
			extras.put("vn", packageInfo.versionName);
			extras.put("vc", String.valueOf(packageInfo.versionCode));
			// -1 means no version code has been stored yet, as before the first saved trigger.
			long lastVerCode=getPrefs().getLong("ab", -1);
			extras.put("lvc", String.valueOf(lastVerCode));
			
			Pair<String, String> _wkcidEx = SdkUtil.getWkcidAndTag();
			extras.put("wkcid", _wkcidEx.first);
			extras.put("wktag", _wkcidEx.second);
			long eventTime=System.currentTimeMillis();
			SessionManager.getInstance().getLastSessionId();
			long fiTs = packageInfo.firstInstallTime;
			long luTs = packageInfo.lastUpdateTime;
			long versionCode = packageInfo.versionCode;
			
			// Reports only when lastUpdateTime is after firstInstallTime and a stored code exists
			// and is lower; e.g. stored 5 and current 6 reports, while stored -1 does not.
			if(fiTs!=luTs||lastVerCode!=-1){
				if(fiTs < luTs && lastVerCode!=-1 && lastVerCode < versionCode){
					EventReporter.onRawEvent("$update",extras, eventTime);
				}
			}
			// Saved after the check so the comparison above uses the earlier value; commit runs on
			// the executor thread.
			TaskExecutor.execute(new SafeTask() {
				
				@Override
				public final void runTask() {
					getPrefs().edit().putLong("ab", packageInfo.versionCode).commit();
				}
			});
		}catch(Throwable e){
			Logger.errorLogger.trace(e);
		}
	}
	
	public final SharedPreferences getPrefs(){
		if(prefs==null){
			synchronized (this) {
				if(prefs==null){
					prefs = context
							.getSharedPreferences("__wk_agent_sdk_33",
									Context.MODE_PRIVATE);
				}
			}
		}
		return prefs;
	}
	
	
}
