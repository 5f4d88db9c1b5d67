/*
 * Response whose data is a list of ActivityBean records; only data has a getter.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class ManKaListBean implements Serializable {
    private int code;
    private String msg;
    private List<ActivityBean> data;

    public List<ActivityBean> getData() {
        return data;
    }
}
