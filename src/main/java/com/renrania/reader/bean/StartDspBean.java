/*
 * Models a response whose payload carries one int comic_id. The getter returns 0 when the field
 * was never set, because 0 is the int default.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class StartDspBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int comic_id;

        public int getComic_id() {
            return comic_id;
        }
    }
}
