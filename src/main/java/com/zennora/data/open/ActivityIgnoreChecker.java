/*
 * Decides whether an activity should be left out of lifecycle tracking. In non-strict mode only a
 * class-name lookup in strictIgnoredActivities applies. In strict mode, the default,
 * ignoredActivities is checked first, then the window: a 1x1 window or an empty content view marks
 * the activity as ignored and caches it, and a height or width from 1 to 19 also ignores it
 * without caching.
 */
package com.zennora.data.open;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public final class ActivityIgnoreChecker {
	
	public static boolean strictMode = true;
	public static Set<String> strictIgnoredActivities = new HashSet<String>();
	public static Set<String> ignoredActivities = new HashSet<String>();
	/**
	 * Weak keys let destroyed activities be collected; only activities ignored for a 1x1 size or
	 * empty content are stored, so a hit returns true without rechecking.
	 */
	private static WeakHashMap<Activity, Boolean> checkedActivities = new WeakHashMap<Activity, Boolean>();

	public synchronized static boolean isIgnoredActivity(Activity activity){
		if(activity == null){
			return false;
		}
		try{
			if(!ActivityIgnoreChecker.strictMode){
				if(ActivityIgnoreChecker.strictIgnoredActivities.contains(activity.getClass().getCanonicalName())){
					return true;
				}else{
					return false;
				}
			}
			if(ActivityIgnoreChecker.ignoredActivities.contains(activity.getClass().getCanonicalName())){
				return true; 
			}
			Window window = activity.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			Logger.debug("#lifecycle# check is ignore activity[%s] info[%sx%s]", activity.toString(), layoutParams.height, layoutParams.width);
			if(ActivityIgnoreChecker.checkedActivities.containsKey(activity)){
				return true;
			}else{
                if((layoutParams.height == 1) && (layoutParams.width == 1)){
                	ActivityIgnoreChecker.checkedActivities.put(activity, true);
                	return true;
                }
                View target = null;
                try{
                    target = window.getDecorView().findViewById(android.R.id.content);
                }catch(Throwable t){
                	Logger.warn(t, "#lifecycle# get contentView error");
                }
                if ((target != null) && (target instanceof ViewGroup) && (((ViewGroup)target).getChildCount() == 0)) {
                	ActivityIgnoreChecker.checkedActivities.put(activity, true);
                	return true;
                }
                // Sizes of 0 or below are layout constants such as MATCH_PARENT (-1) and count as
                // full size; e.g. height 10 with width -1 fails the first test and returns true,
                // while -1 by -2 passes both and returns false.
                if (((layoutParams.height <= 0) || (layoutParams.height >= 20)) && ((layoutParams.width <= 0) || (layoutParams.width >= 20))) {
                	return false;
                }
                return true;
			}
		}catch(Throwable t){
			// Any failure here, such as a null window, falls through to false, so the activity is
			// tracked.
			Logger.warn(t, "check activity error");
		}
		return false;		
	}
	
}
