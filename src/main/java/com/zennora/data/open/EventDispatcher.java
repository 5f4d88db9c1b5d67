/*
 * Queues analytics events onto a background handler once a shared AppState exists. init must run
 * first: it builds the AppState only on the first call and ignores later calls. Until then, or
 * when the event id is empty, addEvent drops the event without any error. Otherwise addEvent
 * rewrites every non-string value in each JSON object of the array as a string, then serializes
 * the array. It wraps that text with the id, tag and current time in an EventRecord and posts it
 * as message 0 to the worker's handler, with the state's type in arg1.
 */
package com.zennora.data.open;

import android.app.Application;
import android.os.Message;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventDispatcher {
    private static AppState appState;

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and build two
     * states.
     */
    public static synchronized void init(Application application, ConfigProvider configProvider, InfoProvider infoProvider) {
        if (appState != null) {
            return;
        }
        appState = new AppState(application, configProvider, infoProvider);
    }

    public static void addEvent(String eventId, String tag, JSONArray jsonArray) {
        if (appState != null) {
            if (!TextUtils.isEmpty(eventId)) {
                // A null tag is stored as an empty string, so the record never holds a null tag.
                if (tag == null) {
                    tag = "";
                }
                // 将非字符串的参数值转换为字符串
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // An element that is not an object makes getJSONObject throw; the catch
                        // skips it and leaves it unchanged. For example, [{"n":3,"s":"a"},5]
                        // becomes [{"n":"3","s":"a"},5].
                        JSONObject item = jsonArray.getJSONObject(i);
                        if (item != null) {
                            Iterator<String> keys = item.keys();

                            while (keys.hasNext()) {
                                String key = keys.next();
                                try {
                                    Object obj = item.get(key);

                                    if (obj != null) {
                                        if (obj instanceof String) {
                                            continue;
                                        }
                                        item.put(key, String.valueOf(obj));
                                    }
                                } catch (Exception e) {
                                }
                            }

                        }
                    } catch (JSONException e) {
                    }
                }
                // Serialized only after the conversion, so the stored content carries the
                // stringified values.
                String args = jsonArray.toString();
                AppState state = appState;
                EventRecord record = new EventRecord();
                record.eventId = eventId;
                record.content = args;
                record.tag = tag;
                record.time = System.currentTimeMillis();
                EventWorker worker = state.worker;
                int type = state.type;
                // The message is taken from the worker's own handler, and what = 0 marks it as an
                // add request carrying the record.
                Message message = worker.handler.obtainMessage();
                message.what = 0;
                message.obj = record;
                message.arg1 = type;
                worker.handler.sendMessage(message);
                TraceLog.log("", "add eventId = " + eventId);
            }
        }
    }
}
