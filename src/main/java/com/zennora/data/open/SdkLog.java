/*
 * Exposes the shared Logger instance under another name, with no state of its own.
 */
package com.zennora.data.open;

public final class SdkLog {
    public static final Logger logger = Logger.instance;
}
