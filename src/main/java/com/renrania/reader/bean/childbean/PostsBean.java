/*
 * Full post model: text, link, creation time, counters, flags, author, topic, tags and a list of
 * images. Setters exist only for likes, is_like, is_follow, is_favorites and gdtAD; every other
 * field stays as filled. setGdtAD returns this, so a caller can set it and use the post in one
 * expression.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;
import java.util.List;

public class PostsBean implements Serializable {
    private String id;
    private String user_id;
    private String title;
    private String text_content;
    private String m_url;
    private long create_time;
    /**
     * likes, comments and shares are strings, so code that counts with them must parse them first.
     */
    private String likes;
    private String comments;
    private String shares;
    private int fine;
    private int hot;
    private int is_like;
    private int is_follow;
    private int is_favorites;
    /**
     * The one field with a chaining setter; a bare new PostsBean().setGdtAD(n) gives a post whose
     * other getters all return null or 0.
     */
    private int gdtAD;
    private UserInfoBean user;
    private TopicBean topic;
    private List<TagsBean> tags;
    /**
     * A list here, unlike the single image in NightCarBean and PlateBean; getImage returns the
     * stored list itself, null when never set.
     */
    private List<ImageBean> image;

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

    public String getM_url() {
        return m_url;
    }

    public long getCreate_time() {
        return create_time;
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

    public String getShares() {
        return shares;
    }

    public int getFine() {
        return fine;
    }

    public int getHot() {
        return hot;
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

    public int getIs_favorites() {
        return is_favorites;
    }

    public void setIs_favorites(int is_favorites) {
        this.is_favorites = is_favorites;
    }

    public int getGdtAD() {
        return gdtAD;
    }

    public PostsBean setGdtAD(int gdtAD) {
        this.gdtAD = gdtAD;
        return this;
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

    public List<ImageBean> getImage() {
        return image;
    }
}
