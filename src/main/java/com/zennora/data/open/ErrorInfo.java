package com.zennora.data.open;

import android.util.Log;

/**
 * What ErrorReporter sends of a throwable: its class, message, stack, and the same of its root
 * cause.
 */
public final class ErrorInfo {
    public String tag;
    public String msg;
    public String cause;
    public String stack;
    public String causedBy;
    public String causedByStack;

    public ErrorInfo(Throwable t) {
        tag = Thread.currentThread().getName();
        msg = t.getMessage();
        cause = t.getClass().getName();
        stack = Log.getStackTraceString(t);
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        if (root != t) {
            causedBy = root.getClass().getName() + ": " + root.getMessage();
            causedByStack = Log.getStackTraceString(root);
        }
    }
}
