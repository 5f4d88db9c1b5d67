/*
 * Models a response whose payload holds a single token String, read through getData().getToken().
 * No setter exists at either level.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class TokenLogout implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
