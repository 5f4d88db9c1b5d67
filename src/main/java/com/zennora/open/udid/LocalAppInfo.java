package com.zennora.open.udid;

import android.content.Context;
import android.text.TextUtils;

public final class LocalAppInfo {
    /**
     * True when the list was made under another Android id than this device has now.
     */
    public static boolean isAndroidIdChanged(Context context, AppInfoList list) {
        String current = AndroidIdUtils.getAndroidId();
        return list != null && !TextUtils.isEmpty(list.androidId) && !TextUtils.isEmpty(current) && !current.equals(list.androidId);
    }
}
