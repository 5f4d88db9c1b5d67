package com.renrania.reader.datarequest.tool;

public class AssertDebug {

    /**
     * Stops with an error when the object is missing.
     */
    public static void Assert(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("null object");
        }
    }
}
