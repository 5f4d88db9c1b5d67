/*
 * Base for error reporters: keeps a context and takes one ErrorInfo per call.
 */
package com.zennora.data.open;

import android.content.Context;

public abstract class Reporter {
    public final Context context;

    public Reporter(Context context) {
        this.context = context;
    }

    public abstract void reportError(ErrorInfo info);
}
