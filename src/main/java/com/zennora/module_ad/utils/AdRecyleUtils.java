/*
 * Closes any number of streams, skipping nulls and ignoring close failures.
 */
package com.zennora.module_ad.utils;

import java.io.Closeable;

public class AdRecyleUtils {
    /**
     * Closes each non-null stream, ignoring failures.
     */
    public static void close(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    // A failure is swallowed, so every later stream in the list still gets closed.
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
