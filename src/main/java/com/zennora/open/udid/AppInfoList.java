package com.zennora.open.udid;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The family's apps by package, shared among them as JSON. tag is the hash of the list when it
 * was shared, so an unchanged list is not shared again.
 */
public final class AppInfoList {
    public final Map<String, AppInfo> appMap = new TreeMap<>();
    public List<String> pendingPackages = new ArrayList<>();
    public String androidId;
    public String oldAndroidId;
    public boolean uploadable = true;
    public boolean hasFailedEntry;
    public int tag;

    /**
     * Entries that can't be read are skipped and marked in hasFailedEntry.
     */
    public static AppInfoList fromJson(String json, int src) {
        AppInfoList list = new AppInfoList();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONObject o = new JSONObject(json);
            list.androidId = o.optString("aid", null);
            list.tag = o.optInt("tag");
            JSONArray apps = o.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                try {
                    AppInfo info = AppInfo.fromJson(apps.getJSONObject(i), src);
                    list.appMap.put(info.pkg, info);
                } catch (JSONException e) {
                    list.hasFailedEntry = true;
                }
            }
        } catch (JSONException e) {
            list.hasFailedEntry = true;
            UdidLog.ErrorLog.log(e);
        }
        return list;
    }

    /**
     * Adds the other list's apps; an app already here keeps its entry.
     */
    public void merge(AppInfoList other) {
        for (AppInfo info : other.appMap.values()) {
            if (!appMap.containsKey(info.pkg)) {
                appMap.put(info.pkg, info);
            }
        }
        hasFailedEntry |= other.hasFailedEntry;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppInfoList && appMap.equals(((AppInfoList) o).appMap);
    }

    @Override
    public int hashCode() {
        return appMap.hashCode();
    }

    @Override
    public String toString() {
        try {
            JSONArray apps = new JSONArray();
            for (AppInfo info : appMap.values()) {
                apps.put(info.toJson());
            }
            return new JSONObject().put("aid", androidId).put("tag", hashCode()).put("apps", apps).toString();
        } catch (JSONException e) {
            UdidLog.ErrorLog.report(e);
            return "";
        }
    }
}
