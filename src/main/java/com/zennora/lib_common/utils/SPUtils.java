/*
 * Reads and writes single values in private SharedPreferences files chosen by name. It reaches
 * them through the context BaseApplication keeps in a static field, so BaseApplication must have
 * attached before the first call. The getters and setters for the oaid, vaid and aaid and for the
 * login dialog's page name all go through put and get, with a fixed file, a fixed key and "" as
 * the default.
 */
package com.zennora.lib_common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennora.lib_common.base.BaseApplication;

/**
 * Values in named preference files. The type of the default (or of the value put) picks the
 * getter (or setter).
 */
public class SPUtils {
    public static final String TEENAGER_MODEL = "teenager_model";
    public static final String TEENAGER_PASSWORD = "teenager_password";
    public static final String TEENAGER_TIME = "teenager_time";
    public static final String ID_FILE = "device_ids";
    public static final String LOGIN_DIALOG_FILE = "login_dialog";

    private static SharedPreferences sp(String file) {
        return BaseApplication.appContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = sp(file).edit();
        // Boolean, Integer, Long and Float each get their own setter. Any other value is stored as
        // its toString: a Double 1.5 is stored as the string "1.5", and null is stored as a null
        // string.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // later get in this process already sees the value.
        editor.apply();
    }

    public static Object get(String file, String key, Object defaultValue) {
        SharedPreferences sp = sp(file);
        // The default's type must match the type the key was stored with: reading a key stored as
        // an int with a Boolean default makes SharedPreferences throw a ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default, or one of any type not tested above, reads the key as a string.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(String file, String key) {
        sp(file).edit().remove(key).apply();
    }

    public static void clear(String file) {
        sp(file).edit().clear().apply();
    }

    public static String getOaid() {
        // The default "" takes the string branch, so the cast holds as long as "oaid" was written
        // through putOaid.
        return (String) get(ID_FILE, "oaid", "");
    }

    public static void putOaid(String oaid) {
        put(ID_FILE, "oaid", oaid);
    }

    public static String getVaid() {
        return (String) get(ID_FILE, "vaid", "");
    }

    public static void putVaid(String vaid) {
        put(ID_FILE, "vaid", vaid);
    }

    public static String getAaid() {
        return (String) get(ID_FILE, "aaid", "");
    }

    public static void putAaid(String aaid) {
        put(ID_FILE, "aaid", aaid);
    }

    public static String getLoginDialogPageName() {
        return (String) get(LOGIN_DIALOG_FILE, "page_name", "");
    }

    public static void putLoginDialogPageName(String pageName) {
        put(LOGIN_DIALOG_FILE, "page_name", pageName);
    }
}
