/*
 * Wraps a code, a msg and one NovelDetailChildBean, exposed through getData.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;

public class NovelDetailBean implements Serializable {
    private int code;
    private String msg;
    private NovelDetailChildBean data;

    public NovelDetailChildBean getData() {
        return data;
    }
}
