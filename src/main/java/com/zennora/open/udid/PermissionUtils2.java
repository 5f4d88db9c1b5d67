/*
 * Checks through PackageManager.checkPermission whether this app's package holds a permission,
 * returning false when the permission is denied or the check throws.
 */
package com.zennora.open.udid;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils2 {
    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;
        try {
            int r = context.getPackageManager().checkPermission(permission, context.getPackageName());
            if (r == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
