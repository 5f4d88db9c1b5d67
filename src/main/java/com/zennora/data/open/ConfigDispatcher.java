/*
 * Sorts incoming ConfigEvent records by target and level, then applies them. Target 0 ids are
 * deleted from the remote store in a single call, and target 1 ids are saved to the local store in
 * one batch per level 1, 2 or 3. Deletion runs before saving. The result is true only when the
 * deletion and every save succeed.
 */
package com.zennora.data.open;

import android.content.Context;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public final class ConfigDispatcher {
    public LocalConfigStore localStore;
    public RemoteConfigStore remoteStore;
    public boolean enabled = true;

    public Context mContext;

    public ConfigDispatcher(Context context) {
        this.mContext = context;
        this.localStore = new LocalConfigStore(context);
        this.remoteStore = new RemoteConfigStore(this.mContext);
    }

    public final boolean dispatchEvents(List<ConfigEvent> events) {
        List<String> removeEvents = new ArrayList<>();
        List<String> portraitOneEvents = new ArrayList<>();
        List<String> portraitTwoEvents = new ArrayList<>();
        List<String> portraitThreeEvents = new ArrayList<>();

        // Events with any target other than 0 or 1 are dropped without effect.
        for (ConfigEvent event : events) {
            if (event.target == 0) {
                String eventId = String.valueOf(event.eventId);
                removeEvents.add(eventId);
            } else if (event.target == 1) {
                String eventId = String.valueOf(event.eventId);
                switch (event.level) {
                    case 1:
                        portraitOneEvents.add(eventId);
                        break;
                    case 2:
                        portraitTwoEvents.add(eventId);
                        break;
                    case 3:
                        portraitThreeEvents.add(eventId);
                        break;
                    default:
                        // A target 1 event whose level is outside 1 to 3 goes into no list.
                        continue;
                }
            }
        }

        // With no removal events, removal counts as a success.
        boolean removeSuccess = true;
        if (removeEvents.size() > 0) {
            // Produces a parenthesised list such as ('7','9'), with each id quoted by
            // sqlEscapeString, and passes it to deleteWhere as is.
            StringBuilder where = new StringBuilder();
            where.append("(");
            for (int i = 0; i < removeEvents.size(); i++) {
                if (i > 0) {
                    where.append(",");
                }
                where.append(DatabaseUtils.sqlEscapeString(removeEvents.get(i)));
            }
            where.append(")");

            removeSuccess = this.remoteStore.deleteWhere(where.toString());
        }

        // Starts false, so an exception from any saveEvents call makes the result false, even when
        // earlier levels were already saved; those saves are not undone.
        boolean saveSuccess = false;
        try {
            if (portraitOneEvents.size() > 0) {
                this.localStore.saveEvents(portraitOneEvents, 1);
            }
            if (portraitTwoEvents.size() > 0) {
                this.localStore.saveEvents(portraitTwoEvents, 2);
            }
            if (portraitThreeEvents.size() > 0) {
                this.localStore.saveEvents(portraitThreeEvents, 3);
            }
            saveSuccess = true;
        } catch (Exception e) {
            // A failed save is reported through the return value.
        }
        return (removeSuccess && saveSuccess) ? true : false;
    }

}
