/*
 * Static helpers shared by the reporters: adding user and role values to event extras, reading an
 * id from a hidden external storage file together with a status bit string, storing the device id
 * once and reporting the "$new" event, and checking for the main process and the multiprocess
 * service. The service result and a positive main-process result are cached in static fields.
 */
package com.zennora.data.open;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.zennora.openapi.common.utils.HexUtil;
import com.zennora.openapi.common.wkid.WKID;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SdkUtil {
	
	/**
	 * Null until hasMultiprocessService first succeeds; a failed query is not cached, so the next
	 * call queries again.
	 */
	private static Boolean cachedServiceFlag;
	/**
	 * -1 means unknown and 1 means main process; a negative answer is not stored, so a non-main
	 * process queries the activity manager on every call.
	 */
	private static int mainProcessState = -1;
	private static String cachedValue;
	
	/**
	 * 向事件的参数中添加用户标识uid、游戏服编号sg（服务器ID）、角色idrid、角色名称r
	 */
	public static void addCommonParams(Map<String, String> extras, SessionManager sessionManager) {
		//向extras添加uid
		String uid = sessionManager.getUserId();
		  // Each key is added only when missing, so values already in extras take precedence over
		  // session and WKDataExt values.
		  if(!TextUtils.isEmpty(uid) && extras.containsKey("$uid") == false){
		    extras.put("$uid", uid);
		  }
		//向extras添加服务器id
		  if (TextUtils.isEmpty(WKDataExt.serverId)==false && extras.containsKey("$sg") == false) {
			extras.put("$sg", WKDataExt.serverId);
		  }
		  //向extras添加角色id
		  if (TextUtils.isEmpty(WKDataExt.roleId)==false && extras.containsKey("$rid") == false) {
			extras.put("$rid", WKDataExt.roleId);
		  }
		  //向extras添加角色名
		  if (TextUtils.isEmpty(WKDataExt.roleName)==false && extras.containsKey("$r") == false) {
			extras.put("$r", WKDataExt.roleName);
		}
		
	}

	public static Pair<String, String> getWkcidAndTag() {
		
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Throwable t) {
		}
		boolean canWrite;
		boolean canRead;
		boolean mounted;
		// Storage state sets the flags: "mounted" gives read and write, "mounted_ro" read only,
		// and any other state or none gives neither.
		if ((state != null) && (!TextUtils.isEmpty(state.trim()))) {
			if (state.equals("mounted")) {
				mounted = true;
				canRead = canWrite = mounted;
			} else{
				if (state.equals("mounted_ro")) {
					mounted = true;
					canWrite = false;
					canRead = mounted;
				} else {
					mounted = false;
					canRead = canWrite = mounted;
				}
			}
		} else {
			mounted = false;
			canRead = canWrite = mounted;
		}
		File filePath = Environment.getExternalStorageDirectory();
		File file = new File(String.format("%s%s%s", filePath.getAbsolutePath(), File.separator, ".wkcid"));
		boolean hasFile = file.exists();
		// Bits are 0 readable, 1 writable, 2 file exists and 3 read or conversion failed; their
		// toStringValue form becomes the pair's second value.
		BitFlags errorFlags = new BitFlags(4);
		errorFlags.set(0, canRead);
		errorFlags.set(1, canWrite);
		errorFlags.set(2, hasFile);
		String wifiKey = "";
		try {
			// readFile returns null for a missing file, and the pair's first value is then null
			// rather than empty.
			wifiKey = FileIo.readFile(file.getAbsolutePath(), "UTF-8");
			if ((wifiKey != null) && (!TextUtils.isEmpty(wifiKey.trim()))) {
				wifiKey = wifiKey.trim();
				// The file content is parsed as hex and re-encoded as URL-safe Base64, then
				// trimmed because this Base64 flag set ends the output with a newline.
				wifiKey = Base64.encodeToString(HexUtil.hexStringToByteArray(wifiKey), Base64.URL_SAFE);
				wifiKey = wifiKey.trim();
			}
		} catch (Throwable t) {
			errorFlags.set(3, true);
		}
		return Pair.create(wifiKey, errorFlags.toStringValue());
	}
	
	/**
	 * 异步初始化设备id，设备id初始化完成后自动生成install事件
	 */
	public static synchronized void initDeviceId(final Context context){
		
		// Runs on the executor; the device id is fetched before the stored did is checked, and
		// while no non-empty did is stored, the fetched id is saved and install is reported.
		TaskExecutor.execute(new SafeTask() {
			@Override
			public final void runTask() {
				String deviceId = WKID.getInstance().get(context);
				SharedPreferences sp = context.getSharedPreferences("__wk_agent_sdk_33", Context.MODE_PRIVATE);
				String did=sp.getString("did", null);
				if(!TextUtils.isEmpty(did)){
					return;
				}
				
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("did", deviceId);
				editor.commit();
				SdkUtil.reportInstall(context);
			}
			
		});
		
	}

	public static synchronized boolean hasMultiprocessService(Context context){
		if(cachedServiceFlag!=null){
			return cachedServiceFlag;
		}
		try{
			boolean result = false;
			// Resolves only if WKDataMultiprocessService is declared for this package; any failure
			// returns false without caching.
			List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(context, WKDataMultiprocessService.class), PackageManager.MATCH_DEFAULT_ONLY);
			if(services.size() > 0){
				result = true;
			}
			cachedServiceFlag=result;
			return result;
		}catch(Throwable t){
			return false;
		}
	}
	
	public static boolean isMainProcess(Context context){
		if(SdkUtil.mainProcessState != -1){
			return SdkUtil.mainProcessState == 1;
		}
		int pid = android.os.Process.myPid();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if(null != appProcesses && appProcesses.size() != 0){
			for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
				boolean isMainProcess=false;
				boolean isAppPackage=false;
				// The main process is the entry whose pid is this process's and whose name equals
				// the package name.
				isMainProcess=appProcess.pid == pid;
				isAppPackage=context.getPackageName().equals(appProcess.processName);
				if(isMainProcess&&isAppPackage){
					SdkUtil.mainProcessState=1;
					return true;
				}
				
			}
		}
		return false;
	}
	
	/**
	 * 上报应用安装事件
	 */
	public static void reportInstall(Context context) {
		
		long ts = System.currentTimeMillis();
		// Sets the global session id as a side effect before the extras are built.
		GlobalConfig.sessionId = SessionManager.getInstance().getSessionId();
		HashMap<String, String> extras = new HashMap<String, String>();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			if(pi!=null){
				extras.put("fiTs", String.valueOf(pi.firstInstallTime));
				extras.put("luTs", String.valueOf(pi.lastUpdateTime));
			}
			Pair<String, String> wkcid = SdkUtil.getWkcidAndTag();
			extras.put("wkcid", wkcid.first);
			extras.put("wktag", wkcid.second);
		}catch(Throwable t){
		}

		// "$new" is sent even if reading package info or the id file failed; extras then hold
		// whatever was added before the failure.
		EventReporter.onRawEvent("$new",extras, ts);
		
		return;
		
	}
}
