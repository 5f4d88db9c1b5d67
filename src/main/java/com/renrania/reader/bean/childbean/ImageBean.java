/*
 * Holds a string u and two ints w and h, each with a getter and a setter; it has the same fields
 * as VipUserInfoBean.DataBean.BenefitBean, which has no setters.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String u;
    private int w;
    private int h;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
