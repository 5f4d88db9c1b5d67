/*
 * Treats null and zero-length character sequences as empty.
 */
package com.zennora.open.udid;

public final class StringUtils2 {
    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }
}
