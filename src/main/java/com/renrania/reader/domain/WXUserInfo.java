/*
 * Serializable user profile of nickname, head image URL and union id, all plain strings. No
 * accessor trims or validates them, so values come back exactly as they were set.
 */
package com.renrania.reader.domain;

import java.io.Serializable;

public class WXUserInfo implements Serializable {
    private String nickname;
    private String headimgurl;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
