/*
 * Listener interface receiving a new praise count and the list position it belongs to.
 */
package com.renrania.reader.callback;

public interface PraiseNumberChangeListener {
    void praiseNumberChange(int praiseNumber, int position);

}
