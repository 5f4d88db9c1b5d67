/*
 * Response whose data wraps a list of replies, each a CommentInfoBean; code and msg have no
 * getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.CommentInfoBean;

import java.io.Serializable;
import java.util.List;

public class CommentDetailBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Wrapper whose only field is reply_list.
     */
    public static class DataBean implements Serializable {
        private List<CommentInfoBean> reply_list;

        public List<CommentInfoBean> getReply_list() {
            return reply_list;
        }
    }
}
