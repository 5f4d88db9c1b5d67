/*
 * Event for WeChat login, carrying a String code and a login flag that are null and false until
 * set. Setters return this, so both can be set in one chain.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 微信登录事件
 *
 */
public class WXEvent implements Serializable {
    private String code;
    private boolean isLogin;

    public String getCode() {
        return code;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public WXEvent setCode(String code) {
        this.code = code;
        return this;
    }

    public WXEvent setLogin(boolean login) {
        isLogin = login;
        return this;
    }
}
