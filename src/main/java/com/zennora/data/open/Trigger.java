/*
 * Callback run with a context and the name of a dispatched event.
 */
package com.zennora.data.open;

import android.content.Context;

public interface Trigger {
    void onTrigger(Context context, String event);
}
