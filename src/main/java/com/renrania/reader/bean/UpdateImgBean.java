/*
 * Models a response whose payload holds a file name plus int width and height. The two ints read 0
 * when unset, so a ratio computed from them can divide by zero.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class UpdateImgBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String filename;
        private int width;
        private int height;

        public String getFilename() {
            return filename;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
