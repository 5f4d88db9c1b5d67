/*
 * Turns an ErrorInfo into a string map of its non-empty fields and records it as the raw event
 * $error, stamped with the current time.
 */
package com.zennora.data.open;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class ErrorReporter extends Reporter {

    public ErrorReporter(Context context) {
        super(context);
    }

    @Override
    public final void reportError(ErrorInfo info) {
        // Goes through onRawEvent, so the $ name is kept as is and a full record carrying the
        // device flag is built.
        EventReporter.onRawEvent("$error", buildParams(info), System.currentTimeMillis());
    }

    /**
     * Null or empty fields are left out rather than sent as empty strings; causedBy is sent under
     * the key caused_by.
     */
    private Map<String, String> buildParams(ErrorInfo info) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(info.tag)) {
            params.put("tag", info.tag);
        }
        if (!TextUtils.isEmpty(info.msg)) {
            params.put("msg", info.msg);
        }
        if (!TextUtils.isEmpty(info.cause)) {
            params.put("cause", info.cause);
        }
        if (!TextUtils.isEmpty(info.stack)) {
            params.put("stack", info.stack);
        }
        if (!TextUtils.isEmpty(info.causedBy)) {
            params.put("caused_by", info.causedBy);
        }
        if (!TextUtils.isEmpty(info.causedByStack)) {
            params.put("caused_by_stack", info.causedByStack);
        }
        return params;
    }
}
