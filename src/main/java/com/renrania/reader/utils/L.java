package com.renrania.reader.utils;

import android.util.Log;

/**
 * Short log calls under the tag "L".
 */
public class L {

    public static void e(String msg) {
        Log.e("L", String.valueOf(msg));
    }
}
