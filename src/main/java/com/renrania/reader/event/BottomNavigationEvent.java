/*
 * Event naming which bottom tab to switch to; the setter returns this so calls can be chained.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 切换底部导航标签
 *
 */
public class BottomNavigationEvent implements Serializable {
    private int whichTab;

    public int getWhichTab() {
        return whichTab;
    }

    public BottomNavigationEvent setWhichTab(int whichTab) {
        this.whichTab = whichTab;
        return this;
    }
}
