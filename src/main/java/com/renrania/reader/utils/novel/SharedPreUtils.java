/*
 * Lazily creates one wrapper around the private "novel_pref" preference file, opened from the
 * application context. Writes use apply, so they reach memory at once and disk later, and a getter
 * right after a put already sees the new value.
 */
package com.renrania.reader.utils.novel;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennora.lib_common.base.BaseApplication;

/**
 * The novel reader's preference file.
 */
public class SharedPreUtils {
    private static final String SHARED_NAME = "novel_pref";
    private static SharedPreUtils instance;
    private final SharedPreferences sp;

    private SharedPreUtils() {
        sp = BaseApplication.appContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads calling at first use cannot open two wrappers.
     */
    public static synchronized SharedPreUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreUtils();
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
