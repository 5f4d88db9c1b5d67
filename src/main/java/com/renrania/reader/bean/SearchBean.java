/*
 * Models a response whose payload is a list of keyword strings, read through
 * getData().getKeyword(). Either step returns null if that part was never set.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class SearchBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<String> keyword;

        public List<String> getKeyword() {
            return keyword;
        }
    }
}
