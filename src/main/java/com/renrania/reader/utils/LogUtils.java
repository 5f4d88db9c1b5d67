/*
 * Logs at error level under the caller's tag; String.valueOf turns a null message into "null".
 */
package com.renrania.reader.utils;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
