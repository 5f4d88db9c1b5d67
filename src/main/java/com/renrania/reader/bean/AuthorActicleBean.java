/*
 * Response holding one author record in data; only data has a getter, while code and msg have
 * none.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.AuthorInfoBean;

import java.io.Serializable;

public class AuthorActicleBean implements Serializable {
    private int code;
    private String msg;
    private AuthorInfoBean data;

    public AuthorInfoBean getData() {
        return data;
    }
}
