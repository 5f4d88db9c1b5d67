/*
 * Event for showing the login dialog, carrying an int stemFrom value that defaults to 0; the
 * setter chains.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 登录弹窗事件
 *
 */
public class LoginDialogEvent implements Serializable {
    private int stemFrom;

    public int getStemFrom() {
        return stemFrom;
    }

    public LoginDialogEvent setStemFrom(int stemFrom) {
        this.stemFrom = stemFrom;
        return this;
    }
}
