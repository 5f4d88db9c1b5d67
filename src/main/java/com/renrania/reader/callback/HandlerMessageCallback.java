/*
 * Callback interface forwarding an android.os.Message to whatever object implements it.
 */
package com.renrania.reader.callback;

import android.os.Message;

public interface HandlerMessageCallback {
    void handlerMessage(Message msg);
}
