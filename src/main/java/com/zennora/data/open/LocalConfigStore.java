/*
 * Writes event levels into config_data through ConfigDbHelper, not through the content uri. All
 * writes for one call share a transaction.
 */
package com.zennora.data.open;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Writes event levels straight into config.db.
 */
final class LocalConfigStore {
    private final ConfigDbHelper helper;

    public LocalConfigStore(Context context) {
        helper = new ConfigDbHelper(context);
    }

    /**
     * An event already stored gets the new level; a new one is added, available without end.
     */
    public final void saveEvents(List<String> eventIds, int level) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String id : eventIds) {
                ContentValues values = new ContentValues();
                values.put("level", level);
                // A zero update count means the id is absent, so the same values plus eventid and
                // availbletime are inserted. A duplicate id later in the list then updates the row
                // just inserted.
                if (db.update("config_data", values, "eventid = ?", new String[]{id}) == 0) {
                    values.put("eventid", id);
                    // Integer.MAX_VALUE is widened to a long before being stored as the available
                    // time.
                    values.put("availbletime", (long) Integer.MAX_VALUE);
                    db.insert("config_data", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // If an exception skipped setTransactionSuccessful, this rolls back every id in the
            // list.
            db.endTransaction();
        }
    }
}
