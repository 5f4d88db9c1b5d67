/*
 * Wraps a comment-list response as a numeric code plus a data object. That object's comment list
 * holds CommentInfoBean entries, so comments are read through getData().getComment() after a
 * single objectFromData parse.
 */
package com.renrania.reader.bean;

import com.google.gson.Gson;
import com.renrania.reader.bean.childbean.CommentInfoBean;

import java.io.Serializable;
import java.util.List;

public class CommunityCommentListBean implements Serializable {

    private int code;
    /**
     * Null when the JSON has no data key, and the inner comment list is null when its key is
     * absent, so both levels need a null check.
     */
    private CommentList data;

    public static CommunityCommentListBean objectFromData(String str) {

        return new Gson().fromJson(str, CommunityCommentListBean.class);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CommentList getData() {
        return data;
    }

    public void setData(CommentList data) {
        this.data = data;
    }

    public static class CommentList {
        private List<CommentInfoBean> comment;

        public static CommentList objectFromData(String str) {

            return new Gson().fromJson(str, CommentList.class);
        }

        public List<CommentInfoBean> getComment() {
            return comment;
        }

        public void setComment(List<CommentInfoBean> comment) {
            this.comment = comment;
        }
    }
}
