/* Stand-in for Umeng push's PushAgent. There is no push service: it never delivers a message. */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
    }

    public void enable() {
    }

    public void setPushCheck(boolean check) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }
}
