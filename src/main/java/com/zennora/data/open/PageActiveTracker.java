/*
 * Reports "$active" events, aiming at one per local calendar day. setSession reports the given
 * record on its first call after startup, or when the last active record in SessionHolder is
 * missing or from an earlier day, and stores it there. startNewDaySession, run from onResume and
 * reportPageActive, re-sends a copy of the current record once the day has changed.
 * reportPageActive sends a delay-marked event with the page name only while nothing has been
 * reported by this instance.
 */
package com.zennora.data.open;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class PageActiveTracker {
	
	/**
	 * Set to true by any $active sent from setSession or reportPageActive and not reset anywhere,
	 * so reportPageActive sends at most once per instance.
	 */
	private boolean activeReported;
	private AtomicReference<EventRecord> currentSession;
	private static volatile PageActiveTracker instance;
	private AtomicBoolean bootFlag=new AtomicBoolean(true);
	
	private PageActiveTracker() {
		currentSession=new AtomicReference<EventRecord>();
	}
	
	private synchronized void startNewDaySession(){
		if(currentSession.get()==null){
			return;
		}
		if(this.isSameDayAsSession()){
			return;
		}
		// The flag goes on the stored record, so it stays in its extras and is copied into every
		// later copy.
		currentSession.get().putExtra("newday", "1");
		
		EventRecord last = currentSession.get();
		EventRecord cpy = new EventRecord();
		cpy.eventId = last.eventId;
		cpy.timestamp = last.timestamp;
		cpy.sessionId = last.sessionId;
		cpy.pageName = last.pageName;
		cpy.sequence = last.sequence;
		// A new map, so adding rcts below leaves the stored record's extras unchanged.
		cpy.extras = new HashMap<String, String>(last.extras);
		// rcts keeps the original record time while timestamp becomes now; e.g. a record stamped
		// yesterday at 23:50 is re-sent with today's time and rcts holding the 23:50 value.
		cpy.putExtra("rcts", cpy.timestamp+"");
		cpy.timestamp=System.currentTimeMillis();
		
		EventReporter.onRawEvent("$active",cpy.extras, cpy.timestamp);
		// Only SessionHolder takes the copy; currentSession keeps the original record, and the new
		// timestamp makes same-day checks pass until the next day.
		SessionHolder.currentSession.set(cpy);
	}
	
	private boolean isSameDayAsSession(){
		AtomicReference<EventRecord> lastActive = SessionHolder.currentSession;
		boolean sameDay=false;
		if(lastActive.get()!=null&&currentSession.get()!=null){
			Calendar c1=Calendar.getInstance();
			c1.setTimeInMillis(lastActive.get().timestamp);
			Calendar c2=Calendar.getInstance();
			c2.setTimeInMillis(System.currentTimeMillis());
			// YEAR plus DAY_OF_YEAR compares local calendar days; if either reference is empty the
			// result is false.
			if(c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR)&&c1.get(Calendar.DAY_OF_YEAR)==c2.get(Calendar.DAY_OF_YEAR)){
				sameDay=true;
			}
		}
		return sameDay;
	}
	
	public static PageActiveTracker getInstance(){
		if(instance==null){
			synchronized(PageActiveTracker.class){
				if(instance==null){
					instance=new PageActiveTracker();
				}
			}
		}
		return instance;
	}
	
	public final synchronized void reportPageActive(String page){
		this.startNewDaySession();
		if(activeReported){
			return;
		}
		Map<String,String> extras=new HashMap<String, String>();
		if(!TextUtils.isEmpty(page)){
			extras.put("page", page);
		}
		extras.put("delay","1");
		EventReporter.onRawEvent("$active",extras, System.currentTimeMillis());
		activeReported=true;
	}
	
	public final synchronized void setSession(EventRecord r){
		if(r==null){
			return;
		}
		currentSession.set(r);
		AtomicReference<EventRecord> lastActive=SessionHolder.currentSession;
		boolean hasPrivousRecord=true;
		if(lastActive.get()==null){
			hasPrivousRecord=false;
		}
		// After the first call, a record is skipped when SessionHolder already holds one sent
		// today.
		if(!bootFlag.get()&&hasPrivousRecord&&isSameDayAsSession()){
			return;
		}
		if(bootFlag.get()){
			bootFlag.set(false);
		}
		EventReporter.onRawEvent("$active",r.extras, r.timestamp);
		activeReported=true;
		lastActive.set(r);
	}
	
	public final synchronized void onResume(){
		this.startNewDaySession();
	}
}
