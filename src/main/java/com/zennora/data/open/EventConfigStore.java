/*
 * Keeps a process-wide, in-memory map from event id to ConfigItem, backed by the config table that
 * a ContentResolver reaches at the URI from ConfigUris. The single instance is built on the first
 * getInstance call. It fills the map from the provider's event names, then from
 * ConfigService.DefaultConfigs, then from the database, and each later source overwrites earlier
 * entries with the same id. Writes go to both the map and the resolver. A message with what equal
 * to 1, sent to ReloadHandler, reads the database into the map again.
 */
package com.zennora.data.open;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.elbebex.core.configuration.ConfigService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventConfigStore {
    /**
     * Column order here is not relied on, because loadFromDatabase looks up each column by name.
     */
    private static final String[] PROJECTION = {
            "eventid",
            "level",
            "availbletime",
    };
    private Map<String, ConfigItem> items;
    private ContentResolver resolver;
    private Uri uri;
    private ReloadHandler handler;
    /**
     * Volatile, so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile EventConfigStore instance;

    public static EventConfigStore getInstance(Context context) {
        if(instance == null) {
            synchronized(EventConfigStore.class) {
                if(instance == null) {
                    // Only the first caller's context is used; later calls ignore their argument.
                    instance = new EventConfigStore(context);
                }
            }
        }

        return instance;
    }

    private EventConfigStore(Context context) {
        this.resolver = context.getApplicationContext().getContentResolver();
        this.uri = ConfigUris.build(context);
        this.items = new ConcurrentHashMap<>();
        this.loadDefaults();
        this.loadFromDatabase();
        this.handler = new ReloadHandler();
    }

    private void loadDefaults() {
        ConfigProvider provider = AppState.instance.configProvider;
        if(provider != null && provider.getEventNames() != null) {
            for(String eventName : AppState.instance.configProvider.getEventNames()) {
                // Provider names get level 1 and an availability time of Integer.MAX_VALUE,
                // matching the values the database seed step writes.
                ConfigItem item = new ConfigItem(eventName, 1, Integer.MAX_VALUE);
                this.items.put(item.eventId, item);
            }
        }

        for(int i = 0; i < ConfigService.DefaultConfigs.size(); ++i) {
            ConfigItem item = ConfigService.DefaultConfigs.get(i);
            this.items.put(item.eventId, item);
        }

    }

    private synchronized void loadFromDatabase() {
        // Reads every row into the map without clearing it first, so entries absent from the
        // database keep their default or earlier value.
        Cursor cursor = this.resolver.query(this.uri, PROJECTION, null, null, null);
        if(cursor == null) {
            return;
        }

        try {
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ConfigItem item = new ConfigItem();
                item.eventId = cursor.getString(cursor.getColumnIndex("eventid"));
                item.level = cursor.getInt(cursor.getColumnIndex("level"));
                item.availableTime = cursor.getLong(cursor.getColumnIndex("availbletime"));
                this.items.put(item.eventId, item);
            }
        } finally {
            cursor.close();
        }

    }

    public final synchronized ConfigItem getItem(String eventID) {
        return this.items.get(eventID);
    }

    public final int insertAll(List<ConfigItem> list) {
        ContentValues[] valuesArray = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            ConfigItem item = list.get(i);
            ContentValues values = new ContentValues();
            values.put("eventid", item.eventId);
            values.put("level", item.level);
            values.put("availbletime", item.availableTime);
            valuesArray[i] = values;
            // The map is updated before bulkInsert runs, so it holds these items even if fewer
            // rows are stored; the returned count comes straight from bulkInsert.
            this.items.put(item.eventId, item);
        }
        return this.resolver.bulkInsert(this.uri, valuesArray);
    }

    public final void upsertAll(List<ConfigItem> items) {
        Iterator<ConfigItem> iterator = items.iterator();

        while(iterator.hasNext()) {
            ConfigItem item = iterator.next();
            // One query per item decides between update and insert, and a null cursor counts as
            // not found, which leads to an insert.
            Cursor cursor = this.resolver.query(this.uri, null, "eventid = ? ", new String[]{item.eventId}, null);
            boolean found = false;
            if(cursor != null) {
                found = cursor.getCount() != 0;
                cursor.close();
            }

            if(found) {
                ContentValues values = new ContentValues();
                values.put("level", item.level);
                values.put("availbletime", item.availableTime);
                this.resolver.update(this.uri, values, "eventid = ? ", new String[]{item.eventId});
                this.items.put(item.eventId, item);
            } else {
                ContentValues values = new ContentValues();
                values.put("eventid", item.eventId);
                values.put("level", item.level);
                values.put("availbletime", item.availableTime);
                this.items.put(item.eventId, item);
                Uri uri = this.resolver.insert(this.uri, values);
                if(uri != null) {
                    Long.parseLong(uri.getLastPathSegment());
                }
            }
        }

    }

    public static void reload(EventConfigStore store) {
        store.loadFromDatabase();
    }

    public final class ReloadHandler extends Handler {
        private ReloadHandler() {
        }

        @Override
        public final void handleMessage(Message message) {
            // Messages with any other what value are ignored.
            if(message.what == 1) {
                EventConfigStore.reload(EventConfigStore.this);
            }

        }
    }
}
