/*
 * Sends a throwable and its stack trace to logcat at error level under the tag "ZMData".
 */
package quatetor.log;

import android.util.Log;

public final class ErrorLogger {
    public static void log(Throwable t) {
        Log.e("ZMData", "", t);
    }
}
