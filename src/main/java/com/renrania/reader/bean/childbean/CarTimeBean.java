/*
 * Holds two long time values and two strings, driver and notice, each read through a getter; the
 * longs read 0 when absent.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class CarTimeBean implements Serializable {
    private long time;
    private long ntime;
    private String driver;
    private String notice;

    public long getTime() {
        return time;
    }

    public long getNtime() {
        return ntime;
    }

    public String getDriver() {
        return driver;
    }

    public String getNotice() {
        return notice;
    }
}
