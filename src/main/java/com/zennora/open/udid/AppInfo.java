/*
 * Builds an app entry, writes it to JSON and reads it back. src is never written to JSON; it is
 * given when the entry is read. Two entries are equal when package, udid and install time match,
 * whatever their src.
 */
package com.zennora.open.udid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app of the SDK family on this device and its udid. src tells where it was learned: 1 this
 * app, 3 another app's shared list.
 */
public final class AppInfo {
    public final String pkg;
    public final String dhid;
    public final long firstInstallTime;
    public final int src;

    public AppInfo(String pkg, String dhid, long firstInstallTime, int src) {
        this.pkg = pkg;
        this.dhid = dhid;
        this.firstInstallTime = firstInstallTime;
        this.src = src;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("pkg", pkg).put("dhid", dhid).put("fit", firstInstallTime).put("src", src);
    }

    public static AppInfo fromJson(JSONObject o, int src) throws JSONException {
        // pkg is required, and a missing pkg throws a JSONException. A missing dhid reads as ""
        // and a missing fit reads as 0.
        return new AppInfo(o.getString("pkg"), o.optString("dhid"), o.optLong("fit"), src);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppInfo)) return false;
        AppInfo a = (AppInfo) o;
        // String.valueOf lets a null dhid be compared: it compares as the text "null", the same
        // text hashCode uses.
        return pkg.equals(a.pkg) && String.valueOf(dhid).equals(String.valueOf(a.dhid)) && firstInstallTime == a.firstInstallTime;
    }

    @Override
    public int hashCode() {
        return (pkg + "|" + dhid + "|" + firstInstallTime).hashCode();
    }
}
