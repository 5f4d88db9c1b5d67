package com.zennora.open.udid;

/**
 * Where the family's app list is shared: read merges the shared list in, write shares this one.
 */
public interface AppInfoStore {
    void read(AppInfoList list);

    void write(AppInfoList list);
}
