/*
 * Read-only record of openid, nickname, an int sex and headimgurl; without setters,
 * deserialization or reflection fills it, and an unset sex reads 0.
 */
package com.renrania.reader.account.wechat;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
