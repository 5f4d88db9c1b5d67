/*
 * Receives push messages from the Umeng push service and hands each raw body to
 * MMNotificationService, which parses it and shows the notification.
 */
package com.renrania.reader.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengMessageService;

public class ManPushIntentService extends UmengMessageService {

    private static final String logTag = ManPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        // The body stays an unparsed JSON string; it is logged at error level and forwarded under
        // the "UmengMsg" key that MMNotificationService reads.
        String body = intent.getStringExtra("body");
        Log.e(logTag, body);
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, MMNotificationService.class);
        serviceIntent.putExtra("UmengMsg", body);
        context.startService(serviceIntent);
    }
}
