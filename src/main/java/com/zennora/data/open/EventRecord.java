/*
 * Holds one analytics event and serializes it in one of two shapes, chosen by the compact flag.
 * Both factories copy GlobalConfig.sessionId and take firstFlag via getAndSet(false), so only the
 * record that finds the flag true carries the boot marker. The constructor and putExtra keep
 * extras and extrasJson in step by re-serializing after every change, and putExtra rebuilds the
 * map from the JSON when extras is null. toJsonObject puts the extras at the top level for compact
 * records and wraps them with ext/cts/seq/sid for full ones. toSubString yields metadata only for
 * compact records.
 */
package com.zennora.data.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord {
	public String eventName;
	public long timestamp;
	public long sequence;
	public String sessionId;
	public Map<String, String> extras;
	public String extrasJson;
	public String eventId, pageName, content, tag;
	public long time;

	private boolean bootFlag;
	private boolean compact;

	/**
	 * Leaves extras and extrasJson null and compact and bootFlag false, so serialization takes the
	 * full path.
	 */
	public EventRecord() {
	}

    public static EventRecord createSimple(String event, Map<String, String> extras, long timestamp) {
		return new EventRecord(true, event, extras, timestamp, 0, GlobalConfig.sessionId, GlobalConfig.firstFlag.getAndSet(false));
	}

	public static EventRecord createFull(String event, Map<String, String> extras, long timestamp, long sequence) {
		return new EventRecord(false, event, extras, timestamp, sequence, GlobalConfig.sessionId, GlobalConfig.firstFlag.getAndSet(false));
	}

	private EventRecord(boolean compact, String event, Map<String, String> extras, long timestamp, long sequence, String sessionId, boolean boot) {
    	this.eventName = event;
    	this.timestamp = timestamp;
    	this.sequence = sequence;
    	this.sessionId = sessionId;
    	this.compact = compact;
    	this.bootFlag = boot;
    	// Null or empty extras become a fresh mutable map with "" as the JSON. Otherwise the
    	// caller's map is kept by reference, so putExtra later changes that same map.
    	if (extras == null || extras.size() == 0) {
    		this.extras = new HashMap<>();
    		this.extrasJson = "";
    	} else {
    		this.extras = extras;
    		this.extrasJson = mapToJson(extras);
    	}
	}

	public final void putExtra(String key, String value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		// 刷新extras
		if (extras == null) {
			// The map is rebuilt from extrasJson. optString turns non-string JSON values into
			// text, and a parse failure is logged and starts an empty map.
			if (TextUtils.isEmpty(extrasJson)) { // 此时ext也为空
				extras = new HashMap<>();
			} else {
				try {
					JSONObject obj = new JSONObject(extrasJson);
					Map<String, String> tmpExtras = new HashMap<>();
					Iterator<String> it = obj.keys();
					while (it.hasNext()) {
						String ke = it.next();
						tmpExtras.put(ke, obj.optString(ke));
					}
					extras = tmpExtras;
				} catch (JSONException e) {
					Logger.errorLog.e(e);
					extras = new HashMap<>();
				}
			}
		}
		// An empty value deletes the key: putExtra("a", "") drops "a" and then re-serializes.
		if (TextUtils.isEmpty(value)) {
			extras.remove(key);
			extrasJson = mapToJson(extras);
		} else {
			extras.put(key, value);
			extrasJson = mapToJson(extras);
		}
	}

	public final JSONObject toJsonObject() {
		Map<String, String> keyMap = new HashMap<>();
		// Compact records put each extras entry at the top level, with no metadata.
		if ( compact) {
			if (extras != null) {
				keyMap.putAll(extras);
			}
		} else {
			// The marker goes into the map itself and the JSON is rebuilt, so "isBoot" appears
			// inside "ext".
			if (bootFlag) {
				extras.put("isBoot", "1");
				extrasJson = mapToJson(extras);
			}
			if (TextUtils.isEmpty(extrasJson)) {
				extrasJson = "";
			}
			keyMap.put("ext", extrasJson);
			// Numbers are written as strings: timestamp 1500 becomes "1500".
			keyMap.put("cts", "" + timestamp);
			keyMap.put("seq", "" + sequence);
			// An empty session id is replaced by "0", which is also stored back into the field.
			if (TextUtils.isEmpty(sessionId)) {
				sessionId = "0";
			}
			keyMap.put("sid", sessionId);
		}
		try {
			return new JSONObject(keyMap);
		} catch (Throwable e) {
			Logger.errorLog.e(e);
		}
		return null;
	}

	/**
	 * Any serialization failure yields "" rather than null.
	 */
	private static String mapToJson(Map<String, String> map) {
		String extJson = "";
		try {
			JSONObject obj = new JSONObject(map);
			extJson = obj.toString();
			if (TextUtils.isEmpty(extJson)) {
				extJson = "";
			}
		} catch (Exception ignore) {
		}
		return extJson;
	}

	public final String toSubString(boolean encrypted) {
		if (compact) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("cts", "" + timestamp);
				// seq is written only when positive and sid only when non-empty. "sub" = "1" marks
				// the encrypted variant.
				if (sequence > 0) {
					obj.put("seq", "" + sequence);
				}
				if (!TextUtils.isEmpty(sessionId)) {
					obj.put("sid", sessionId);
				}
				if (bootFlag) {
					obj.put("isBoot", "1");
				}
				if (encrypted) {
					obj.put("sub", "1");
				}
				return obj.toString();
			} catch (Throwable ignore) {
				Logger.errorLog.e(ignore);
			}
		}
		// Full records, and compact ones that fail to serialize, return "".
		return "";
	}

	@Override
	public final String toString() {
		return toJsonObject().toString();
	}

}
