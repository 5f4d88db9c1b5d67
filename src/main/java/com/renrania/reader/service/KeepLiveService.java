/*
 * Keeps the process in the foreground by posting an ongoing notification as soon as the service is
 * created. The notification uses a custom layout whose change_main view opens OnePxShiftActivity,
 * and it has no sound and no vibration. Binding is not offered, and stopService removes the
 * notification before delegating.
 */
package com.renrania.reader.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.renrania.reader.R;
import com.renrania.reader.activity.OnePxShiftActivity;

/**
 * 保活服务
 */
public class KeepLiveService extends Service {
    public static final String TAG = "KeepLiveService";

    /**
     * The ID passed to startForeground; posting again with the same ID replaces the notification.
     */
    public static final int NOTIFICATION_ID = 0x0011;

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean stopService(Intent name) {
        stopForeground(true);
        return super.stopService(name);
    }

    public final void showForegroundNotification(Context context) {
        // Takes its channel id from NotificationChannelUtil, because Android 8 and later require a
        // channel for a notification to appear.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),
                NotificationChannelUtil.createNotificationChannel(this));
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);

        RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                R.layout.item_notification);
        // Using uptimeMillis as the request code gives each call its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes one whose code happens to match.
        notificationView.setOnClickPendingIntent(R.id.change_main,
                PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(),
                        createActivityIntent(), PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.mipmap.ic_launcher);

        builder.setDefaults(8)
                .setVibrate(new long[]{0L}).setSound(null);
        Notification notification = builder.build();
        // The collapsed and expanded views both use the same custom layout, so the notification
        // looks the same either way.
        notification.bigContentView = notificationView;
        notification.contentView = notificationView;
        // Called from onCreate, so the service is in the foreground from the moment it is created.
        startForeground(NOTIFICATION_ID, notification);
    }

    public final Intent createActivityIntent() {
        Intent intent = new Intent(this, OnePxShiftActivity.class);

        return intent;
    }
}
