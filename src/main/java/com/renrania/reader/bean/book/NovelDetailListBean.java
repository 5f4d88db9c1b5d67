/*
 * Wraps a code, a msg and a list of NovelDetailChildBean; its shape matches NovelListBean field
 * for field.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;
import java.util.List;

public class NovelDetailListBean implements Serializable {
    private int code;
    private String msg;
    private List<NovelDetailChildBean> data;

    public List<NovelDetailChildBean> getData() {
        return data;
    }
}
