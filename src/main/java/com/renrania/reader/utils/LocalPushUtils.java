/*
 * Shows a push message as an in-app pop-up or as a notification. If the app is in the foreground
 * it opens LocalPushActivity directly. Otherwise it posts a notification whose tap opens that same
 * activity with the same data.
 */
package com.renrania.reader.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.renrania.reader.R;
import com.renrania.reader.activity.LocalPushActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.PushDataRespBean;
import com.renrania.reader.service.NotificationChannelUtil;

/**
 * Shows a push the server handed over: as the in-app pop-up while the app is in front, else as a
 * notification that opens the pop-up.
 */
public class LocalPushUtils {
    /**
     * Used as both the PendingIntent request code and the notification id, so a new push replaces
     * the earlier notification.
     */
    public static final int NOTIFICATION_ID = 0x0012;

    public static void startLocalPush(Context context, PushDataRespBean bean) {
        // The data object travels as an intent extra, so it has to be Serializable or Parcelable.
        PushDataRespBean.DataBean data = bean.getData();
        Intent intent = new Intent(context, LocalPushActivity.class)
                .putExtra(LocalPushActivity.SHOW_DATA, data)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK was added above because the context may not be an Activity.
        if (ManManAppliction.isForeground()) {
            context.startActivity(intent);
            return;
        }
        // The channel is created on each call, and its id is what the builder needs from Android
        // 8.0 on.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelUtil.createNotificationChannel(context))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.getTitle())
                .setContentText(data.getDesc())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }
}
