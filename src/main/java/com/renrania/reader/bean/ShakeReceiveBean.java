/*
 * Models a response whose payload is a single chance_unused value kept as a String. Callers must
 * parse it before comparing it with the int field of the same name in ShakeManKaBean.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class ShakeReceiveBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String chance_unused;

        public String getChance_unused() {
            return chance_unused;
        }
    }
}
