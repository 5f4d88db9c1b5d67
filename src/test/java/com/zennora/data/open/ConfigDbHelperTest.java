/*
 * Opens the config database through ConfigDbHelper and checks that it reports version 100 and that
 * its config_data table accepts a row and returns that row's level.
 */
package com.zennora.data.open;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigDbHelperTest {

    @Test
    public void opensConfigDbWithItsEventTable() {
        SQLiteDatabase db = new ConfigDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(100, db.getVersion());
        db.execSQL("INSERT INTO config_data(eventid,level,availbletime) VALUES ('appopen',1,5)");
        Cursor c = db.rawQuery("SELECT level FROM config_data WHERE eventid='appopen'", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
    }
}
