/*
 * Wraps a code, a msg and a DataBean holding one NovelPayBean, and can build itself from a JSON
 * string.
 */
package com.renrania.reader.bean.book;

import com.google.gson.Gson;

import java.io.Serializable;

public class NovelPayActicleBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Creates a new Gson on each call and maps JSON fields by name onto this class, including the
     * nested DataBean.pay; malformed JSON makes fromJson throw a JsonSyntaxException.
     */
    public static NovelPayActicleBean objectFromData(String str) {
        return new Gson().fromJson(str, NovelPayActicleBean.class);
    }

    public static class DataBean implements Serializable {
        private NovelPayBean pay;

        public NovelPayBean getPay() {
            return pay;
        }
    }
}
