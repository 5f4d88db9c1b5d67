/*
 * Exposes a native string-returning method backed by a library loaded at class initialization.
 */
package com.renrania.reader;

public class JNISignCheck {
    static {
        System.loadLibrary("SignCheck");
    }

    public static native String getCourseKeyFromC(Object obj);
}
