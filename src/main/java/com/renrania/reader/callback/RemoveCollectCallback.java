/*
 * Callback interface reporting a name, a series id and a list position for removal.
 */
package com.renrania.reader.callback;

public interface RemoveCollectCallback {
    void remove(String name, int seriesId, int position);
}
