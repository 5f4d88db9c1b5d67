/*
 * Process-wide high-privacy switch; EventWorker reads it on every upload.
 */
package com.zennora.data.open;

final class WKDataConfig {
    public static volatile boolean highPrivacy;

    public static void setHighPrivacy(boolean high) {
        highPrivacy = high;
    }
}
