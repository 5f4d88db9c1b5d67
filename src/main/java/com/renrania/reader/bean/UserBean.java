/*
 * Combines a code, a msg and a UserInfoBean payload with direct id, nickname and avatar_url
 * fields. The id field has no getter, and the nickname and avatar getters read this object's own
 * fields, not the payload's.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.UserInfoBean;

import java.io.Serializable;

public class UserBean implements Serializable {
    private int code;
    private String msg;
    private UserInfoBean data;
    private String id;
    private String nickname;
    private String avatar_url;

    public UserInfoBean getData() {
        return data;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}
