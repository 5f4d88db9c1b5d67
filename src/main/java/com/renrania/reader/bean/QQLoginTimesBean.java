/*
 * Pairs a long time value with an int count in public fields, both 0 unless set.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class QQLoginTimesBean implements Serializable {
    public long lastLoginTime = 0;
    public int count = 0;

    public QQLoginTimesBean(long lastLoginTime, int count) {
        this.lastLoginTime = lastLoginTime;
        this.count = count;
    }

    public QQLoginTimesBean() {
    }
}
