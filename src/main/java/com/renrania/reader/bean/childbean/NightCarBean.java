/*
 * Model of one post with its text, level, counters, author, topic, tags and one image. Only likes,
 * is_like and is_follow have setters, so these three are the only state a caller can change after
 * the object is filled.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;
import java.util.List;

public class NightCarBean implements Serializable {
    private String id;
    private String user_id;
    private String title;
    private String text_content;
    private int level;
    /**
     * Kept as a string, so a caller adjusting the count must parse it and write text back;
     * setLikes stores whatever it gets without checking.
     */
    private String likes;
    private String comments;
    /**
     * is_like and is_follow are ints rather than booleans, and their setters store any value as
     * given.
     */
    private int is_like;
    private int is_follow;
    /**
     * A separate count field; image holds a single ImageBean, so this number is not derived from
     * what the object carries.
     */
    private int img_count;
    private ImageBean image;
    private UserInfoBean user;
    private TopicBean topic;
    private List<TagsBean> tags;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getText_content() {
        return text_content;
    }

    public int getLevel() {
        return level;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getComments() {
        return comments;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getImg_count() {
        return img_count;
    }

    public ImageBean getImage() {
        return image;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public TopicBean getTopic() {
        return topic;
    }

    public List<TagsBean> getTags() {
        return tags;
    }
}
