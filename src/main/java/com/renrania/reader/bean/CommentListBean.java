/*
 * Response whose data wraps a list of comments as CommentInfoBean records; code and msg have no
 * getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.CommentInfoBean;

import java.io.Serializable;
import java.util.List;

public class CommentListBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Same shape as the reply wrapper in CommentDetailBean, but with the field named comments.
     */
    public static class DataBean implements Serializable {
        private List<CommentInfoBean> comments;

        public List<CommentInfoBean> getComments() {
            return comments;
        }
    }
}
