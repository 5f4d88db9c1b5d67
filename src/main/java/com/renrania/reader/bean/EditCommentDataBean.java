/*
 * Response whose data is one CommentInfoBean; only data has a getter.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.CommentInfoBean;

import java.io.Serializable;

public class EditCommentDataBean implements Serializable {
    private int code;
    private String msg;
    private CommentInfoBean data;

    public CommentInfoBean getData() {
        return data;
    }
}
