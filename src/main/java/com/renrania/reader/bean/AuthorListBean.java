/*
 * Response whose data is a list of author records; only data has a getter, and it may be null.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.AuthorInfoBean;

import java.io.Serializable;
import java.util.List;

public class AuthorListBean implements Serializable {
    private int code;
    private String msg;
    private List<AuthorInfoBean> data;

    public List<AuthorInfoBean> getData() {
        return data;
    }
}
