/*
 * Creates and versions the SQLite file config.db, which holds one config_data row per event id
 * with a level and an availability time. onCreate hands off to onUpgrade from version 0, so
 * creating the database and upgrading it share one path. onUpgrade walks step numbers from 100 up
 * to the requested version and runs each step once, in order: step 100 creates the table, step 101
 * seeds rows from eventNames, and any other step throws.
 */
package com.zennora.data.open;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConfigDbHelper extends SQLiteOpenHelper {
    private static final String TAG = ConfigDbHelper.class.getName();
    private static List<String> eventNames = new ArrayList<>();

    static {
        eventNames.add("installdevice");
        eventNames.add("activeuser");
        eventNames.add("appopen");
        eventNames.add("wificonnect");
        eventNames.add("keywificonnect");
        eventNames.add("jumptofeed");
        eventNames.add("feed_pv_src");

    }

    public ConfigDbHelper(Context context) {
        // Version 100 means a fresh install runs only step 100 below, so the table is created
        // empty and the seed step 101 is not reached.
        super(context, "config.db", null, 100);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        onUpgrade(sQLiteDatabase, 0, 100);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // Steps start at 100 whatever oldV is, so onUpgrade(db, 0, 100) runs just i = 100 and step
        // 100 relies on IF NOT EXISTS when it runs again.
        for (int i = 100; i <= newV; i++) {
            if (i == 100) {
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS config_data("+
                                                 "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                                                 "eventid" + " TEXT, "+
                                                 "level" + " INTEGER, "+
                                                 "availbletime" +" LONG); ");
                    continue;
                } catch (SQLException e) {
                    Log.e(TAG, "couldn\'t create config table in database");
                    throw e;
                }
            } else if (i == 101) {
                StringBuilder sql = new StringBuilder();
                // Builds one multi-row VALUES list in which each tuple holds the name, level 1 and
                // Integer.MAX_VALUE, with commas between tuples but none after the last.
                for (int j = 0; j < eventNames.size(); j++) {
                    String eventName = eventNames.get(j);
                    sql.append("(");
                    sql.append(eventName);
                    sql.append(",");
                    sql.append(1);
                    sql.append(",");
                    sql.append(Integer.MAX_VALUE);
                    sql.append(")");
                    if (j < eventNames.size() - 1) {
                        sql.append(",");
                    }
                }
                try {
                    db.execSQL("INSERT INTO config_data(eventid,level,availbletime) VALUES " + sql.toString() + ";");
                } catch (SQLException e) {
                    Log.e(TAG, "failed to insert into config table ");
                    throw e;
                }
            } else {
                // Any step above 101 has no handler, so asking for a higher version stops the
                // upgrade here.
                throw new IllegalStateException("Don\'t know how to upgrade to " + 102);
            }
        }
    }
}
