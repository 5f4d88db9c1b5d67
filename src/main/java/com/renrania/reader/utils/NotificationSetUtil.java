/*
 * Checks whether the app may post notifications and opens the system screen with this app's
 * notification settings, either plainly or for a result. Both openers build the same intent
 * through settingsIntent, which names the app by its package name.
 */
package com.renrania.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class NotificationSetUtil {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
    }

    public static void gotoSet(Context context) {
        context.startActivity(settingsIntent(context));
    }

    /**
     * Opens the app's notification settings; false when no screen can show them.
     */
    public static boolean startNotificationSettingWithResult(Activity activity) {
        Intent intent = settingsIntent(activity);
        // Checking first lets the caller learn from a false result that no screen can show the
        // settings, instead of the start throwing ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        // The result comes back to the activity's onActivityResult under request code 0.
        activity.startActivityForResult(intent, 0);
        return true;
    }
}
