/*
 * Wraps an int code, a message and a list of NewUserRecomBean items, and exposes only the list
 * through a getter.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.NewUserRecomBean;

import java.io.Serializable;
import java.util.List;

public class NewUserRecomListBean implements Serializable {
    private int code;
    private String msg;
    private List<NewUserRecomBean> data;

    public List<NewUserRecomBean> getData() {
        return data;
    }
}
