/*
 * Wraps a code, a msg and one WorkInfoBean, exposing only that object through getData.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.WorkInfoBean;

import java.io.Serializable;

public class WorkActicleBean implements Serializable {
    private int code;
    private String msg;
    private WorkInfoBean data;

    public WorkInfoBean getData() {
        return data;
    }
}
