/*
 * Event for filtering by male or female channel, carrying int sex and tab values that default to
 * 0. Both setters return this for chaining.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 筛选男女频事件
 *
 */
public class SelectSexEvent implements Serializable {
    private int sex;
    private int tab;

    public int getSex() {
        return sex;
    }

    public int getTab() {
        return tab;
    }

    public SelectSexEvent setSex(int sex) {
        this.sex = sex;
        return this;
    }

    public SelectSexEvent setTab(int tab) {
        this.tab = tab;
        return this;
    }
}
