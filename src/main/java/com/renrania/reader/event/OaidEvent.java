/*
 * Plain carrier for a support flag and three id strings, filled through setters and read through
 * getters, with no logic of its own.
 */
package com.renrania.reader.event;

/**
 * The device ids the OAID SDK reported.
 */
public class OaidEvent {
    /**
     * support defaults to false and the id strings default to null until set, so receivers should
     * check them before use.
     */
    private boolean support;
    private String oaid;
    private String vaid;
    private String aaid;

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }
}
