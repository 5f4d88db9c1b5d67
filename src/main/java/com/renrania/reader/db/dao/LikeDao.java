/*
 * Stores and checks liked ids in SQLite tables through one process-wide instance; the caller names
 * the table on every call, and the three operations are synchronized on that instance so they run
 * one at a time.
 */
package com.renrania.reader.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrania.reader.db.MMDBHelper;

/**
 * Ids the user liked, one like table per kind (MMDBHelper.TABLE_NAME_COMIC_LIKE,
 * TABLE_NAME_COMMUNITY_LIKE, TABLE_NAME_NIGHT_CAR_LIKE).
 */
public class LikeDao {
    private static LikeDao instance;
    private final MMDBHelper dbHelper;

    private LikeDao(Context context) {
        // The application context is kept, so the long-lived singleton holds no Activity.
        dbHelper = new MMDBHelper(context.getApplicationContext());
    }

    public static synchronized LikeDao getInstance(Context context) {
        if (instance == null) {
            instance = new LikeDao(context);
        }
        return instance;
    }

    public synchronized void insertData(String table, String likeId) {
        ContentValues values = new ContentValues();
        values.put(MMDBHelper.like_id, likeId);
        // On a constraint conflict the insert is skipped instead of raising an error.
        dbHelper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized void deleteData(String table, String likeId) {
        // Removes every row with that id; when no row matches, nothing happens and no error is
        // raised.
        dbHelper.getWritableDatabase().delete(table, MMDBHelper.like_id + " = ?", new String[]{likeId});
    }

    public synchronized boolean queryData(String table, String likeId) {
        // try-with-resources closes the cursor even when the query result is read and returned.
        try (Cursor cursor = dbHelper.getReadableDatabase().query(table, null, MMDBHelper.like_id + " = ?", new String[]{likeId}, null, null, null)) {
            // True when at least one row matches the id, false for none.
            return cursor.moveToFirst();
        }
    }
}
