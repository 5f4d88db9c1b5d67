/*
 * Builds the request-modifier list on first use and keeps it. The method is synchronized, so
 * concurrent first calls build the list only once.
 */
package com.zennora.open.udid;

import java.util.List;

public abstract class BaseProvider {
    private List<RequestModifier> modifiers;

    public abstract List<RequestModifier> createModifiers();

    public final synchronized List<RequestModifier> getModifiers() {
        if (modifiers == null) {
            modifiers = createModifiers();
        }
        return modifiers;
    }
}
