/*
 * Response whose data is a list of comic records; only data has a getter, and it may be null.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.ComicInfoBean;

import java.io.Serializable;
import java.util.List;

public class ComicListBean implements Serializable {
    private int code;
    private String msg;
    private List<ComicInfoBean> data;

    public List<ComicInfoBean> getData() {
        return data;
    }
}
