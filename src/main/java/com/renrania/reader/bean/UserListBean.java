/*
 * Wraps a code, a msg and a list of UserInfoBean; only the list is exposed, and it stays null
 * until filled.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.UserInfoBean;

import java.io.Serializable;
import java.util.List;

public class UserListBean implements Serializable {
    private int code;
    private String msg;
    private List<UserInfoBean> data;

    public List<UserInfoBean> getData() {
        return data;
    }
}
