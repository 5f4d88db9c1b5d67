/*
 * Models a response whose payload holds one int named is_close_young. It is an int rather than a
 * boolean, and it reads 0 when unset.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class TeenagerModelBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int is_close_young;

        public int getIs_close_young() {
            return is_close_young;
        }
    }
}
