/*
 * Wraps an int code, a message and a list of PostsBean items, with a getter only for the list.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.PostsBean;

import java.io.Serializable;
import java.util.List;

public class PostsListBean implements Serializable {
    private int code;
    private String msg;
    private List<PostsBean> data;

    public List<PostsBean> getData() {
        return data;
    }
}
