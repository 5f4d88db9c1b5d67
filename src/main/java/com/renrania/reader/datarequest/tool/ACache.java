/*
 * Stores strings, JSON arrays and serializable objects as files and reads them back, returning
 * null on a miss or any failure. get hands out one shared instance per folder path, so every
 * caller naming the same folder works on the same files. Each put overwrites a whole file and only
 * prints errors, so callers cannot tell a failed write.
 */
package com.renrania.reader.datarequest.tool;

import android.content.Context;

import org.json.JSONArray;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A key-value cache kept as files in a folder of the app's cache dir, one file per key.
 */
public class ACache {
    /**
     * Keyed by absolute folder path and touched only inside the synchronized get, so two calls
     * naming the same folder receive the same object.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    /**
     * Example: name "ACache" maps to the folder ACache under the cache dir; a second call finds
     * that path in INSTANCES and returns the existing instance.
     */
    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // Recreates the folder if it was removed after construction, so later reads and writes
        // still have a place to go.
        dir.mkdirs();
        // The file name is the key's hashCode, so "a" gives "97"; keys with equal hashCode, such
        // as "Aa" and "BB", share one file and the later write replaces the earlier.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // Opening the stream truncates the file before the value is read, so a null value leaves
        // an empty file, which getAsString then returns as an empty string.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * toString runs outside any try, so a null array throws to the caller.
     */
    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    /**
     * A String argument picks put(String, String) as the more specific overload, so strings are
     * stored as raw text for getAsString, not as objects for getAsObject.
     */
    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored text, or null when the key has none.
     */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            // Reads the whole file in one go, with its length cast to int.
            byte[] bytes = new byte[(int) f.length()];
            in.readFully(bytes);
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        try {
            String s = getAsString(key);
            // Text that is not a JSON array makes the constructor throw, which returns null here.
            return s == null ? null : new JSONArray(s);
        } catch (Exception e) {
            return null;
        }
    }

    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // Files written by the text puts lack an object stream header, so reading them fails
            // and returns null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes the files but keeps the folder and this instance in INSTANCES, so the object stays
     * usable afterwards.
     */
    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
