/*
 * Response describing one comic: data holds the comic record, next to top-level ids, title,
 * neighbour ids and the owning topic with its author user. Only the liked and favourite flags have
 * setters, so a caller can update them in place after an action without fetching again. code and
 * msg have no getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.AuthorInfoBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;

import java.io.Serializable;

public class ComicActicleBean implements Serializable {
    private int code;
    private String msg;
    private ComicInfoBean data;
    private String comic_id;
    private String title;
    private String topic_id;
    /**
     * Both flags are Strings rather than booleans, so callers compare text values.
     */
    private String is_liked;
    private String is_favourite;
    /**
     * Neighbour comic ids; each is null when never set.
     */
    private String next_comic_id;
    private String previous_comic_id;
    private TopicBean topic;

    public ComicInfoBean getData() {
        return data;
    }

    public String getComic_id() {
        return comic_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public void setIs_favourite(String is_favourite) {
        this.is_favourite = is_favourite;
    }

    public String getIs_favourite() {
        return is_favourite;
    }

    public String getNext_comic_id() {
        return next_comic_id;
    }

    public String getPrevious_comic_id() {
        return previous_comic_id;
    }

    public TopicBean getTopic() {
        return topic;
    }

    /**
     * Topic the comic belongs to, with reward text, reward avatar and the author as an
     * AuthorInfoBean, all read-only.
     */
    public static class TopicBean implements Serializable {
        private String topic_id;
        private String reward;
        private String reward_avatar;
        private AuthorInfoBean user;

        public String getTopic_id() {
            return topic_id;
        }

        public String getReward() {
            return reward;
        }

        public String getReward_avatar() {
            return reward_avatar;
        }

        public AuthorInfoBean getUser() {
            return user;
        }
    }
}
