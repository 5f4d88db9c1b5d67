/*
 * Registers the app's single notification channel where the platform supports channels, and
 * returns its id for notification builders.
 */
package com.renrania.reader.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationChannelUtil {
    public static final String CHANNEL_ID = "manman_service";
    public static final String CHANNEL_NAME = "漫漫";

    /**
     * Makes the app's notification channel (Android 8.0 and later) and gives its id.
     */
    public static String createNotificationChannel(Context context) {
        // Channels exist only from Android 8.0. Registering an id that already exists does not
        // change that channel's importance, so calling this before each notification is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // The id is returned on every version, so callers can pass it to NotificationCompat
        // without checking the version.
        return CHANNEL_ID;
    }
}
