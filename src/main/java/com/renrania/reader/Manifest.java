/*
 * Exposes one custom permission name as a compile-time string constant for other code to
 * reference.
 */
package com.renrania.reader;

public final class Manifest { 
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE="com.renrania.reader.permission.MIPUSH_RECEIVE";
    }
}
