/*
 * Wraps a code, a msg and a list of WorkInfoBean; only the list is exposed, and it is null until
 * filled.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.WorkInfoBean;

import java.io.Serializable;
import java.util.List;

public class WeekUpDataBean implements Serializable {
    private int code;
    private String msg;
    private List<WorkInfoBean> data;

    public List<WorkInfoBean> getData() {
        return data;
    }
}
