/*
 * Response whose data is a list of comment notices, each a read-only set of strings naming the
 * comment, comic, commenter, text, parent comment, work and time.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class CommentNewsBean implements Serializable {
    private int code;
    private String msg;
    private List<CommentNews> data;

    public List<CommentNews> getData() {
        return data;
    }

    public static class CommentNews implements Serializable {
        /**
         * Ids are Strings, so compare them with equals.
         */
        private String comment_id;
        private String comic_id;
        private String nickname;
        private String avatar;
        private String group;
        private String comment;
        /**
         * Text of the comment being answered; null when never set.
         */
        private String parent_comment;
        private String work_name;
        /**
         * The creation time is a String here, unlike the long times in CoinDetailBean, so parsing
         * is left to the caller.
         */
        private String create_time;

        public String getComment_id() {
            return comment_id;
        }

        public String getComic_id() {
            return comic_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGroup() {
            return group;
        }

        public String getComment() {
            return comment;
        }

        public String getParent_comment() {
            return parent_comment;
        }

        public String getWork_name() {
            return work_name;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
