package com.zennora.lib_common.base;

import android.app.Application;
import android.content.Context;

import com.zennora.lib_common.utils.PhoneUtils;

/**
 * Application base: keeps the application context in a static field so utilities can reach it.
 */
public class BaseApplication extends Application {

    public static Context mContext;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    public static Context appContext() {
        return mContext;
    }

    /**
     * The Android id of this device.
     */
    public static String getAZ() {
        return PhoneUtils.getAZId(mContext);
    }
}
