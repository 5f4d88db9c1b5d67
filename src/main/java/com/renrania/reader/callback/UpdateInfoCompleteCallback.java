/*
 * Callback interface with one method, taking no arguments, signalling that an info update
 * finished.
 */
package com.renrania.reader.callback;

public interface UpdateInfoCompleteCallback {
    void updateInfo();
}
