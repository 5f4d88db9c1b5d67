/*
 * Response whose data is a list of community comment notices, each pairing the comment and parent
 * text with its post's id, title and owner and the commenting user; every field is read-only. code
 * and msg have no getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.UserInfoBean;

import java.io.Serializable;
import java.util.List;

public class CommunityCommentNewsBean implements Serializable {
    private int code;
    private String msg;
    private List<CommunityCommentNews> data;

    public List<CommunityCommentNews> getData() {
        return data;
    }

    public static class CommunityCommentNews implements Serializable {
        private String comment_id;
        private String content;
        private String parent_content;
        /**
         * Kept as a String, so any date parsing is left to callers.
         */
        private String create_time;
        /**
         * An int flag, unlike the String ids beside it; this class gives no meaning to its values.
         */
        private int is_posts;
        private String post_id;
        private String post_title;
        private String post_user_id;
        private String post_username;
        /**
         * Commenter as a UserInfoBean, separate from the post owner's id and name strings.
         */
        private UserInfoBean user;

        public String getComment_id() {
            return comment_id;
        }

        public String getContent() {
            return content;
        }

        public String getParent_content() {
            return parent_content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getIs_posts() {
            return is_posts;
        }

        public String getPost_id() {
            return post_id;
        }

        public String getPost_title() {
            return post_title;
        }

        public String getPost_user_id() {
            return post_user_id;
        }

        public String getPost_username() {
            return post_username;
        }

        public UserInfoBean getUser() {
            return user;
        }
    }
}
