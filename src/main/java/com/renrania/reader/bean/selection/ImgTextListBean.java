/*
 * Reply whose data is a plain list of ImgTextBean entries, read through getData().
 */
package com.renrania.reader.bean.selection;

import java.io.Serializable;
import java.util.List;

public class ImgTextListBean implements Serializable {
    private int code;
    private String msg;
    private List<ImgTextBean> data;

    public List<ImgTextBean> getData() {
        return data;
    }
}
