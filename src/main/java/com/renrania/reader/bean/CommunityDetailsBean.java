/*
 * Response whose data pairs one post with a list of comments; code and msg have no getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.bean.childbean.PostsBean;

import java.io.Serializable;
import java.util.List;

public class CommunityDetailsBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Both fields are read-only; with no setters they stay null unless filled when the object is
     * built.
     */
    public static class DataBean implements Serializable {
        private PostsBean posts;
        private List<CommentInfoBean> comment;

        public PostsBean getPosts() {
            return posts;
        }

        public List<CommentInfoBean> getComment() {
            return comment;
        }
    }
}
