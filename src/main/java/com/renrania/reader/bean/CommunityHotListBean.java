/*
 * Response whose data holds two post lists, posts and sticky, of the same PostsBean type; code and
 * msg have no getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.PostsBean;

import java.io.Serializable;
import java.util.List;

public class CommunityHotListBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<PostsBean> posts;
        /**
         * A second list kept apart from posts; this class does not merge them.
         */
        private List<PostsBean> sticky;

        public List<PostsBean> getPosts() {
            return posts;
        }

        public List<PostsBean> getSticky() {
            return sticky;
        }
    }
}
