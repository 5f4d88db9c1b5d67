/*
 * Handles a tapped push notification by opening the screen it names, but only when the app is not
 * running in the foreground. The "aciton" extra is parsed as an integer, defaulting to 0 when
 * empty, and is passed with "params" to Navigator; a non-numeric action makes parseInt throw.
 */
package com.renrania.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.SystemUtils;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String aciton = intent.getStringExtra("aciton");
        String params = intent.getStringExtra("params");
        boolean isActivityCreated = SystemUtils.isRunningForeground(context);
        if (!isActivityCreated) {
            int what = 0;
            if (!TextUtils.isEmpty(aciton)) {
                what = Integer.parseInt(aciton);
            }
            Navigator.pushToActivityWithAction(context, what, params, true);
        }
    }
}
