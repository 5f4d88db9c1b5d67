package com.zennora.data.open;

import android.content.Context;

/**
 * Changes the event config through its content uri, so every process sees the change.
 */
final class RemoteConfigStore {
    private final Context context;

    public RemoteConfigStore(Context context) {
        this.context = context;
    }

    /**
     * idList is the quoted list of event ids ConfigDispatcher builds, e.g. ('5','7'); the ids go to
     * the query as arguments. False when nothing could be deleted.
     */
    public final boolean deleteWhere(String idList) {
        try {
            String[] ids = idList.substring(1, idList.length() - 1).replace("'", "").split(",");
            StringBuilder marks = new StringBuilder("?");
            for (int i = 1; i < ids.length; i++) marks.append(",?");
            return context.getContentResolver().delete(ConfigUris.build(context), "eventid IN (" + marks + ")", ids) > 0;
        } catch (Throwable t) {
            Logger.errorLogger.trace(t);
            return false;
        }
    }
}
