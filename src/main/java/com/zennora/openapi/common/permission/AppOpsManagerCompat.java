package com.zennora.openapi.common.permission;

import android.os.Build;

final class AppOpsManagerCompat {
    /**
     * Null below API 23, where permissions have no app op.
     */
    public static String permissionToOp(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? AppOpsManagerCompat23.permissionToOp(permission) : null;
    }
}
