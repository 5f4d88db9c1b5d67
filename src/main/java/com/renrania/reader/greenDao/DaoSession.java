/*
 * Builds one ReadStateBeanDao for the given database at construction and returns that same
 * instance from every getter call.
 */
package com.renrania.reader.greenDao;

import android.database.sqlite.SQLiteDatabase;

/**
 * The DAOs of one open database.
 */
public class DaoSession {
    private final ReadStateBeanDao readStateBeanDao;

    public DaoSession(SQLiteDatabase db) {
        readStateBeanDao = new ReadStateBeanDao(db);
    }

    public ReadStateBeanDao getReadStateBeanDao() {
        return readStateBeanDao;
    }
}
