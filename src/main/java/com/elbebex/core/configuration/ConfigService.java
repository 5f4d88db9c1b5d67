/*
 * Runs a background service that regularly fetches event-configuration entries from a remote URL
 * and stores them locally. onCreate starts a background handler thread and loads the last stored
 * version from shared preferences. onStartCommand takes the URL from the intent and queues a
 * request three seconds later. The handler sends the URL, version and app credentials, and the
 * response callback writes the parsed entries to EventConfigStore, saves the new version and
 * queues the next request an hour later. At most one request message is pending at a time, so the
 * service keeps running as a chain of single delayed messages.
 */
package com.elbebex.core.configuration;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.zennora.data.open.AppState;
import com.zennora.data.open.ConfigItem;
import com.zennora.data.open.ConfigProtos.ConfigEntryData;
import com.zennora.data.open.ConfigProtos.ConfigPayload;
import com.zennora.data.open.ConfigRequest;
import com.zennora.data.open.ConfigUris;
import com.zennora.data.open.EventConfigStore;
import com.zennora.data.open.ResponseData;
import com.zennora.data.open.ResponseListener;
import com.zennora.open.net.http.WkResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 云控的Service，负责定时请求云控接口
 */
public class ConfigService extends Service {
    
    public static final String SP_NAME = "config_sp";
    public static final String FIELD_VERSION = "version";
    public static final String KEY_URL = "CONFIG_URL";
    /**
     * 延迟多少毫秒后启动请求
     */
    public final static long REQUEST_DELAY_MS = 3000;

    /**
     * Interval of 300000 ms (5 × 60 × 1000).
     */
    public final static long INTERVAL_5_MIN_MS = 1000 * 60 * 5;

    public final static long INTERVAL_HOUR_MS = 1000 * 60 * 60;
    /**
     * 请求URL
     */
    public String url;
    /**
     * 本地已经更新到的云控版本号
     */
    public int version;

    public Context context;

    /**
     * Bound to the background "Request" thread created in onCreate, so request building happens
     * off the main thread.
     */
    public ConfigHandler handler;
    public ConfigObserver observer;
    public SharedPreferences prefs;

    public final class ConfigObserver extends ContentObserver {
        public ConfigObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    }

    public final class ConfigHandler extends Handler {

        public ConfigHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Only message code 0 triggers a request; scheduleRequest is what posts it.
            if (msg.what != 0) {
                return;
            }

            AppState as = AppState.instance;
            // Without app id and key no request is sent and nothing is rescheduled, so the cycle
            // stops until onStartCommand queues another message.
            if (as == null || as.appId == null || as.appKey == null) {
                return;
            }

            // The last stored version goes with the request; the callback receives the reply and
            // keeps the schedule going.
            ConfigRequest request = new ConfigRequest(url, version, as.appId, as.appKey, callback);

            request.submit();
        }

        public final void scheduleRequest(long delay) {
            // If a message is already pending, the new delay is dropped; for example, an
            // onStartCommand arriving while the hourly request waits does not move it up to 3
            // seconds.
            if (!hasMessages(0)) {
                sendEmptyMessageDelayed(0, delay);
            }
        }
    }

    /**
     * Runs for every reply, successful or not, and always ends by queuing the next request one
     * hour later, so failed or unparsable replies are retried on the hourly cycle.
     */
    public ResponseListener<ResponseData> callback = new ResponseListener<ResponseData>() {
        @Override
        public final void onResponse(WkResponse<ResponseData> response) {
            if (response.isSuccess) {
                ResponseData data = response.result;

                try {
                    ConfigPayload payload = ConfigPayload.parseFrom(data.data);

                    List<ConfigItem> configValues = new ArrayList<>();

                    // Only the exact string "1" means a full replacement; any other value,
                    // including null, is treated as an incremental change set.
                    final boolean isFull = "1".equals(payload.fullUpdate);

                    for (int i = 0; i < payload.items.size(); i++) {
                        ConfigEntryData value = payload.items.get(i);

                        if (value != null) {
                            // An entry whose status or limit is not a valid number is skipped
                            // alone, without dropping the rest of the payload.
                            try {
                                ConfigItem item = new ConfigItem(value.name,
                                        Integer.parseInt(value.status),
                                        Long.parseLong(value.limit));

                                configValues.add(item);
                            } catch (Exception ignored) {

                            }
                        }
                    }

                    // If the version is not numeric, the outer catch skips storing entirely, so
                    // neither the store nor the saved version changes.
                    int newVersion = Integer.valueOf(payload.version);

                    if (isFull) {
                        int ret = EventConfigStore.getInstance(ConfigService.this)
                                .insertAll(configValues);

                        // A zero result from insertAll keeps the old version, so the next request
                        // still asks from that version.
                        if (ret != 0) {
                            // 全量配置表插入成功，才更新版本号
                            persistVersion(newVersion);
                        }
                    } else {
                        EventConfigStore.getInstance(ConfigService.this)
                                .upsertAll(configValues);

                        // TODO 变更表更新报错了咋办？
                        persistVersion(newVersion);
                    }

                } catch (Exception e) {
                }
            }

            // never forget
            handler.scheduleRequest(INTERVAL_HOUR_MS);
        }
    };

    /**
     * 默认的关系表配置
     */
    public static List<ConfigItem> DefaultConfigs = new ArrayList<>();

    static {
        // Built-in entries, each with status 1 and limit Integer.MAX_VALUE.
        DefaultConfigs.add(new ConfigItem("installdevice", 1, Integer.MAX_VALUE));
        DefaultConfigs.add(new ConfigItem("activeuser", 1, Integer.MAX_VALUE));
        DefaultConfigs.add(new ConfigItem("appopen", 1, Integer.MAX_VALUE));
        DefaultConfigs.add(new ConfigItem("wificonnect", 1, Integer.MAX_VALUE));
        DefaultConfigs.add(new ConfigItem("keywificonnect", 1, Integer.MAX_VALUE));
        DefaultConfigs.add(new ConfigItem("jumptofeed", 1, Integer.MAX_VALUE));

        DefaultConfigs.add(new ConfigItem("feed_pv_src", 1, Integer.MAX_VALUE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Background priority keeps the network request from competing with UI work.
        HandlerThread requestThread = new HandlerThread("Request", Process.THREAD_PRIORITY_BACKGROUND);
        requestThread.start();
        handler = new ConfigHandler(requestThread.getLooper());

        // Version 0 is returned when nothing has been saved yet.
        this.version = loadVersion();

        // Created on the thread running onCreate, so change notifications arrive on that thread's
        // looper rather than the request thread.
        observer = new ConfigObserver(new Handler());
        getContentResolver().registerContentObserver(ConfigUris.getConfigUri(this), true, observer);
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        // Removing pending messages first prevents a queued request from running as the looper
        // shuts down.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart can deliver a null intent; the URL is then left as it was.
        if (intent != null) {
            url = intent.getStringExtra(KEY_URL);
        }
        
        // 延迟3秒启动更新请求
        handler.scheduleRequest(REQUEST_DELAY_MS);
        
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
    
    /**
     * Preferences are opened lazily here and in persistVersion, whichever runs first.
     */
    public final int loadVersion() {
        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }

        return prefs.getInt(FIELD_VERSION, 0);
    }
    
    public final void persistVersion(int version) {
        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = prefs.edit();
        // The in-memory version updates before the write, so later requests use it even if commit
        // fails.
        this.version = version;

        editor.putInt(FIELD_VERSION, version);

        // commit writes synchronously on the calling thread and reports success through its unused
        // return value.
        editor.commit();
    }
}
