/*
 * Checks runtime permissions, asks for them, and explains them with dialogs. One dialog requests a
 * permission once the user taps OK. The other sends the user to this app's details page in system
 * settings to grant it by hand. getGallery opens an image picker whose pick comes back under the
 * caller's request code.
 */
package com.renrania.reader.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static boolean isPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted. With no permissions given the loop is skipped and
     * the result is true.
     */
    public static boolean isPermissionGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Tells why the permission is needed and asks for it when the user agrees.
     */
    public static void showPermissionDialog(final Context context, String message, final int requestCode, final String permission) {
        // The OK handler casts the context to Activity, so this dialog needs an Activity context.
        // The user's answer arrives in that activity's onRequestPermissionsResult under
        // requestCode.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> requestPermission((Activity) context, requestCode, permission))
                .show();
    }

    /**
     * Tells the permission was refused and offers the app's settings page to grant it there.
     */
    public static void showPermissionDialog(final Context context, String message) {
        // The "package" URI carrying this app's name makes the details screen open on this app
        // rather than on a list of apps.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))))
                .show();
    }

    public static void getGallery(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }
}
