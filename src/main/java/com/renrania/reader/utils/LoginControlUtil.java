/*
 * Holds login constants; isCanQQLogin ignores installTime and always returns true.
 */
package com.renrania.reader.utils;

public class LoginControlUtil {
    public static final int LOGIN_TYPE = 1;
    public static final long ONE_MINUTE_MILLIS = 60000L;

    public static boolean isCanQQLogin(String installTime) {
        return true;
    }
}
