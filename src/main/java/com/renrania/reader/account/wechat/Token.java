/*
 * Read-only pair of access_token and openid; without setters or a constructor, only
 * deserialization or reflection can fill the fields.
 */
package com.renrania.reader.account.wechat;

import java.io.Serializable;

public class Token implements Serializable {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
