/*
 * Wraps a code, a msg and a single WaitFreeBean, exposing only that object, which is null when
 * absent.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.WaitFreeBean;

import java.io.Serializable;

public class WaitFreeActicleBean implements Serializable {
    private int code;
    private String msg;
    private WaitFreeBean data;

    public WaitFreeBean getData() {
        return data;
    }
}
