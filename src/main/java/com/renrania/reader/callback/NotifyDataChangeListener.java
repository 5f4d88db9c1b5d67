/*
 * Listener interface with one method, taking no arguments, for data-change notification.
 */
package com.renrania.reader.callback;

public interface NotifyDataChangeListener {
    void notifyDataChangeListener();
}
