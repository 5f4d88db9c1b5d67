/*
 * Wraps an open SQLiteDatabase and hands out DaoSession objects over it. DevOpenHelper passes
 * SCHEMA_VERSION to SQLiteOpenHelper and creates the READ_STATE_BEAN table on the first open.
 */
package com.renrania.reader.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the database and its schema; DevOpenHelper rebuilds the tables when the version changes.
 */
public class DaoMaster {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the table and with it
     * every stored read state.
     */
    public static final int SCHEMA_VERSION = 1;
    private final SQLiteDatabase db;

    public DaoMaster(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Each call builds a new session, and with it a new ReadStateBeanDao, over the same database.
     */
    public DaoSession newSession() {
        return new DaoSession(db);
    }

    public static class DevOpenHelper extends SQLiteOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            ReadStateBeanDao.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            ReadStateBeanDao.dropTable(db);
            // The drop must come first: createTable uses IF NOT EXISTS, so without it the old
            // table and its columns would remain.
            onCreate(db);
        }
    }
}
