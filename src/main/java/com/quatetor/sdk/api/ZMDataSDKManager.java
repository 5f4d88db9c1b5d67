/*
 * Collects app events and reports them in batches. init runs once. It restores the security
 * settings from the earlier run and starts a single daemon worker thread, which fetches the config
 * and then records app_start. The same worker flushes at a fixed delay. Events are built on the
 * worker from IAppParams values found by reflection, and they sit in the shared pending list,
 * guarded by its own lock. A flush posts a copy of that list and removes the copied events only
 * when the server answers with status 200, so failed events are sent again on the next flush.
 */
package com.quatetor.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.quatetor.sdk.api.protobuf.event.CdaEventOuterClass.CdaEvent;
import com.quatetor.sdk.api.protobuf.event.CdaEventRequestOuterClass.CdaEventRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import quatetor.codec.EventSerializer;

/**
 * The tracking SDK. init applies the stored config, fetches the current one from the config url
 * and records the app's start. Events wait in memory and go every flush time as one
 * CdaEventRequest, encoded by EventSerializer, to the report url; a batch that fails waits for the
 * next flush, and beyond MAX_PENDING events the oldest are dropped.
 */
public final class ZMDataSDKManager {
    private static final String TAG = "ZMData";
    /**
     * Example: when the 1001st event arrives, the oldest one is removed, leaving 1000.
     */
    private static final int MAX_PENDING = 1000;
    /**
     * IAppParams fields every event carries in extra; the switchable ones go in properties.
     */
    private static final String[] IDENTITY_FIELDS = {"Did", "DHID", "OAID", "AndroidId", "IMEI", "MEID", "IMSI", "ICCID",
            "MAC", "SN", "Uid", "LoginId", "ThirdID", "ProductId", "Epid", "Esid", "Mapsp", "InstallApp",
            "Latitude", "Longitude", "CapSsid", "CapBssid"};
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ZMDataSDKManager instance = new ZMDataSDKManager();
    /**
     * A non-null value marks the manager as initialised. Each task reads it once into a local
     * variable.
     */
    public volatile ZMConfigOptions zmConfigOptions;
    private IAppParams appParams;
    private SharedPreferences prefs;
    private final List<CdaEvent> pending = new ArrayList<>();
    /**
     * Having one thread means config fetching, event building and flushing never overlap. Each
     * runs in the order it was queued.
     */
    private ScheduledExecutorService worker;

    public static ZMDataSDKManager getInstance() {
        return instance;
    }

    /**
     * Only the first call takes effect.
     */
    public synchronized void init(Context context, ZMConfigOptions options, IAppParams params) {
        if (zmConfigOptions != null) {
            return;
        }
        appParams = params;
        prefs = context.getApplicationContext().getSharedPreferences("zm_data_sdk", Context.MODE_PRIVATE);
        // Values saved by an earlier fetchConfig take priority. The builder's values apply only on
        // the first run, or if nothing was saved.
        options.securityType = prefs.getString("securityType", options.securityType);
        options.publicKey = prefs.getString("publicKey", options.publicKey);
        zmConfigOptions = options;
        worker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "zm-data");
            t.setDaemon(true);
            return t;
        });
        // Queued before app_start's task, so on the single worker the config fetch finishes, or
        // fails, before that first event is built.
        worker.execute(this::fetchConfig);
        track("app_start");
        // The first flush runs one full interval after init. Each later flush starts that long
        // after the previous one ends.
        long flush = options.flushTime > 0 ? options.flushTime : 15000L;
        worker.scheduleWithFixedDelay(this::flush, flush, flush, TimeUnit.MILLISECONDS);
    }

    /**
     * Example: the name "AndroidId" calls getAndroidId() and stores the value under "androidId". A
     * name with no such getter, or a getter that throws, is logged and skipped. appParams is not
     * checked for null.
     */
    private JSONObject fields(String[] names) {
        JSONObject json = new JSONObject();
        for (String name : names) {
            try {
                Object value = IAppParams.class.getMethod("get" + name).invoke(appParams);
                if (value != null) {
                    json.put(name.substring(0, 1).toLowerCase(Locale.ROOT) + name.substring(1), value);
                }
            } catch (Exception e) {
                Log.w(TAG, "field " + name, e);
            }
        }
        return json;
    }

    private void track(String eventName) {
        // The time is taken on the caller's thread, so the event records when it happened, not
        // when the worker got to it.
        final long now = System.currentTimeMillis();
        worker.execute(() -> {
            ZMConfigOptions o = zmConfigOptions;
            // The counter is persisted, so sequence numbers keep rising across launches. Example:
            // a stored 41 gives this event 42. Only the worker thread reads or writes it, so two
            // events cannot get the same number.
            long sequence = prefs.getLong("sequence", 0) + 1;
            prefs.edit().putLong("sequence", sequence).apply();
            // The date follows the device's default time zone, while eventTime is epoch
            // milliseconds.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now);
            JSONObject extra = fields(IDENTITY_FIELDS);
            try {
                extra.put("channelId", o.channelId);
            } catch (Exception ignore) {
            }
            // flushTime is 0 here. flush stamps the real value on a copy just before sending.
            CdaEvent event = new CdaEvent(o.appId, eventName, "track", date, now, sequence, 0,
                    extra.toString(), fields(o.enabledFields.toArray(new String[0])).toString());
            synchronized (pending) {
                pending.add(event);
                if (pending.size() > MAX_PENDING) {
                    pending.remove(0);
                }
            }
        });
    }

    /**
     * Stores the security type and public key the config url answers with.
     */
    private void fetchConfig() {
        // Posts appId and channelId as JSON and reads the "data" object from the answer. A key
        // missing from it keeps the current value, and any failure leaves the current settings as
        // they are.
        ZMConfigOptions o = zmConfigOptions;
        try {
            JSONObject request = new JSONObject().put("appId", o.appId).put("channelId", o.channelId);
            byte[] answer = post(o.configUrl, "application/json", request.toString().getBytes("UTF-8"));
            if (answer == null) {
                return;
            }
            JSONObject data = new JSONObject(new String(answer, "UTF-8")).getJSONObject("data");
            o.securityType = data.optString("securityType", o.securityType);
            o.publicKey = data.optString("publicKey", o.publicKey);
            // Saved so that the next init starts from these settings before this fetch runs again.
            prefs.edit().putString("securityType", o.securityType).putString("publicKey", o.publicKey).apply();
        } catch (Exception e) {
            Log.w(TAG, "config not read", e);
        }
    }

    private void flush() {
        ZMConfigOptions o = zmConfigOptions;
        List<CdaEvent> batch;
        synchronized (pending) {
            // The list is copied under the lock so the slow POST runs without it. Events added
            // while the POST is in flight stay in pending.
            batch = new ArrayList<>(pending);
        }
        if (batch.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        List<CdaEvent> events = new ArrayList<>();
        for (CdaEvent e : batch) {
            // Copies are made because a CdaEvent has no setters. The originals stay untouched, so
            // removeAll below can still find them in pending.
            events.add(new CdaEvent(e.getAppId(), e.getEventName(), e.getEventType(), e.getEventDate(), e.getEventTime(),
                    e.getSequence(), now, e.getExtra(), e.getProperties()));
        }
        try {
            byte[] data = new CdaEventRequest(o.appId, events).toByteArray();
            if (o.debug) {
                Log.d(TAG, String.valueOf(EventSerializer.getInstance().toJson("a", data)));
            }
            // CdaEvent does not override equals, so removeAll drops exactly the copied objects.
            // Events that arrived later, or oldest events already removed by the MAX_PENDING
            // limit, are not affected. On any other outcome the whole batch is sent again, with a
            // new flushTime, on the next run.
            if (post(o.reportUrl, "application/octet-stream", EventSerializer.getInstance().encode(data)) != null) {
                synchronized (pending) {
                    pending.removeAll(batch);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "report failed", e);
        }
    }

    /**
     * The answer to a POST, or null unless the status is 200.
     */
    private static byte[] post(String url, String contentType, byte[] body) {
        // An empty URL means the request is never sent. For reports, the events then stay pending
        // up to the limit.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Any status other than 200 counts as failure, including other 2xx codes.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    answer.write(buf, 0, n);
                }
            }
            return answer.toByteArray();
        } catch (Exception e) {
            Log.w(TAG, "POST " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
