/*
 * Events reach the worker as handler messages: what 0, an EventRecord in obj, and its type in
 * arg1. Message 1 drives uploads and reschedules itself. Each flush deletes expired rows, then
 * reads up to 50 rows at a time by id, wraps them with the provider's fields into one encrypted
 * body, posts it, and deletes those rows. Inserts and flushes run on the single handler thread, so
 * one never runs during the other.
 */
package com.zennora.data.open;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.zennora.open.net.http.WkNetworkResponse;
import com.zennora.open.net.http.WkRequest;
import com.zennora.open.net.http.WkResponse;
import com.zennora.open.udid.AesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores each event (message 0) in wkdata.db and uploads them in batches (message 1) on its own
 * thread. A batch goes every flush interval, at once after an event the provider names as
 * instant, and after a retry interval when the upload failed. Events older than the max age are
 * dropped unsent.
 */
public final class EventWorker extends SQLiteOpenHelper implements Handler.Callback {
    /**
     * BATCH caps the rows in one request: 120 stored events go out as 50, 50 and 20.
     */
    private static final int MSG_ADD = 0, MSG_FLUSH = 1, BATCH = 50;
    public final Handler handler;
    private final AppState state;

    public EventWorker(AppState state) {
        super(state.application, "wkdata.db", null, 1);
        this.state = state;
        HandlerThread thread = new HandlerThread("wkdata-worker", Process.THREAD_PRIORITY_BACKGROUND);
        thread.setDaemon(true);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        // The first flush is queued at construction, so uploads begin one flush interval after
        // start even if no event arrives. After that, each flush queues the next.
        handler.sendEmptyMessageDelayed(MSG_FLUSH, interval(state.configProvider.getFlushInterval(), 30 * 1000L));
    }

    /**
     * Non-positive config values select the default: interval(0, 30000) gives 30000, while
     * interval(5000, 30000) gives 5000.
     */
    private static long interval(long value, long fallback) {
        return value > 0 ? value : fallback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY AUTOINCREMENT, eventid TEXT, params TEXT, tag TEXT, ts INTEGER, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        ConfigProvider provider = state.configProvider;
        try {
            if (msg.what == MSG_ADD) {
                EventRecord record = (EventRecord) msg.obj;
                ContentValues values = new ContentValues();
                values.put("eventid", record.eventId);
                values.put("params", record.content);
                values.put("tag", record.tag);
                values.put("ts", record.time);
                values.put("type", msg.arg1);
                getWritableDatabase().insert("events", null, values);
                // Checked after the insert, so the row is already stored when the immediate flush
                // reads the table.
                List<String> instant = provider.getDefaultInsEvents();
                if (instant != null && instant.contains(record.eventId)) {
                    // Dropping the pending timed flush first keeps a single flush queued instead
                    // of two.
                    handler.removeMessages(MSG_FLUSH);
                    handler.sendEmptyMessage(MSG_FLUSH);
                }
            } else if (msg.what == MSG_FLUSH) {
                boolean sent = false;
                try {
                    sent = flush();
                } finally {
                    // Runs even when flush throws. An exception other than a failed upload
                    // therefore leaves sent false and also leads to a retry, and exactly one flush
                    // is left pending after every run.
                    handler.removeMessages(MSG_FLUSH);
                    // Example: with both intervals configured as 0, a success waits 30 s and a
                    // failure 60 s.
                    handler.sendEmptyMessageDelayed(MSG_FLUSH, sent ? interval(provider.getFlushInterval(), 30 * 1000L)
                            : interval(provider.getRetryInterval(), 60 * 1000L));
                }
            }
        } catch (Throwable t) {
            // Logged only: a report would be one more event for this worker.
            Logger.errorLogger.error(t);
        }
        // true tells the Handler the message was consumed.
        return true;
    }

    /**
     * Uploads the oldest batches until the table is empty. False when an upload failed; its events
     * stay for the retry.
     */
    private boolean flush() throws Exception {
        SQLiteDatabase db = getWritableDatabase();
        // With max age unset, the cutoff is now minus 604,800,000 ms, so rows older than 7 days
        // are deleted before anything is read.
        long oldest = System.currentTimeMillis() - interval(state.configProvider.getMaxAge(), 7 * 24 * 3600 * 1000L);
        db.delete("events", "ts < ?", new String[]{String.valueOf(oldest)});
        while (true) {
            List<EventEntry> entries = new ArrayList<>();
            long lastId = 0;
            // Ordered by _id with LIMIT 50, so each pass takes the oldest remaining rows and
            // lastId ends as the largest id among them.
            Cursor c = db.query("events", new String[]{"_id", "eventid", "params", "tag", "ts"}, null, null, null, null, "_id", String.valueOf(BATCH));
            try {
                while (c.moveToNext()) {
                    EventEntry e = new EventEntry();
                    lastId = c.getLong(0);
                    e.eventId = c.getString(1);
                    e.params = c.getString(2);
                    e.tag = c.getString(3);
                    e.timestamp = c.getLong(4);
                    entries.add(e);
                }
            } finally {
                c.close();
            }
            // An empty read means everything has gone out; this is the normal exit after the last
            // batch.
            if (entries.isEmpty()) {
                return true;
            }
            try {
                // Only an IOException counts as a failed upload here. Any other exception leaves
                // flush and is handled by handleMessage's finally.
                RequestTask.executeRequest(new ReportRequest(buildBody(entries)));
            } catch (java.io.IOException e) {
                LogUtils.d("#WKData# upload failed: %s", e);
                // The batch stays in the table and is read again first on the retry.
                return false;
            }
            // Ids only grow and no insert runs during a flush on this thread. So deleting _id <=
            // lastId removes exactly this batch, including rows that buildBody skipped.
            db.delete("events", "_id <= ?", new String[]{String.valueOf(lastId)});
            TraceLog.log("", "sent " + entries.size() + " events");
        }
    }

    /**
     * The batch with the public fields of the device and app, as JSON encrypted with the
     * provider's AES key (plain when it has none). High privacy leaves out IMEI, MAC and Wi-Fi.
     */
    private byte[] buildBody(List<EventEntry> entries) throws Exception {
        ConfigProvider p = state.configProvider;
        JSONObject json = new JSONObject();
        json.put("appId", p.getAppId());
        json.put("pid", p.getProductId());
        json.put("chanId", p.getChannelId());
        json.put("dhid", p.getDeviceId());
        json.put("lang", p.getLanguage());
        json.put("verInfo", p.getVersionInfo());
        json.put("devInfo", p.getDeviceInfoJson());
        json.put("manuf", p.getManufacturer());
        json.put("model", p.getModel());
        json.put("netType", p.getNetworkType());
        json.put("bizParams", p.getBusinessPublicParams());
        json.put("netMetrics", p.getLastCallMetrics());
        // Read when the body is built, so the switch also covers events stored before it changed.
        if (!WKDataConfig.highPrivacy) {
            json.put("imei", p.getImei());
            json.put("mac", p.getMacAddress());
            json.put("ssid", p.getWifiSsid());
            json.put("bssid", p.getWifiBssid());
        }
        JSONArray events = new JSONArray();
        for (EventEntry e : entries) {
            JSONArray params;
            try {
                // Params are stored as a JSON array string; null or empty becomes an empty array.
                params = TextUtils.isEmpty(e.params) ? new JSONArray() : new JSONArray(e.params);
            } catch (JSONException ex) {
                LogUtils.d("#WKData# dropped event with unreadable params: %s", ex);
                // The skipped row is not sent, but it is still deleted with its batch after a
                // successful post.
                continue;
            }
            JSONObject event = new JSONObject();
            event.put("eventId", e.eventId);
            event.put("params", params);
            event.put("tag", e.tag);
            event.put("ts", e.timestamp);
            events.put(event);
        }
        json.put("events", events);
        // The whole JSON, including every event, is encrypted as one string, and the result's
        // UTF-8 bytes become the request body.
        return AesUtils.encrypt(json.toString(), p.getAesKey(), p.getAesIv()).getBytes("UTF-8");
    }

    private final class ReportRequest extends WkRequest {
        ReportRequest(byte[] body) {
            InfoProvider info = state.infoProvider;
            // AppState fixes type to WKData.TYPE, so this comparison picks the same url for every
            // request from that state.
            this.url = state.type == WKData.TYPE_MDA ? info.getDcmdaUrl() : info.getReportUrl();
            this.method = 1;
            this.body = body;
            // The appId header is left out when the state's id is null or empty.
            if (!TextUtils.isEmpty(state.appId)) {
                this.headers.put("appId", state.appId);
            }
        }

        @Override
        public WkResponse<?> parseNetworkResponse(WkNetworkResponse response) {
            // The reply body is wrapped as a success without being read.
            return WkResponse.success(response.data);
        }
    }
}
