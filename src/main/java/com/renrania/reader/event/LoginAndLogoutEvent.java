/*
 * Event for a login or logout change, carrying a boolean state and an int comeHere value that
 * default to false and 0. Setters return this for chaining.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 登录和退出登录事件
 *
 */
public class LoginAndLogoutEvent implements Serializable{
    private boolean state;
    private int comeHere;

    public int getComeHere() {
        return comeHere;
    }

    public boolean isState() {
        return state;
    }

    public LoginAndLogoutEvent setComeHere(int comeHere) {
        this.comeHere = comeHere;
        return this;
    }

    public LoginAndLogoutEvent setState(boolean state) {
        this.state = state;
        return this;
    }
}
