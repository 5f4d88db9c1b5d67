/*
 * Models one item of a comic feed as a Serializable bean, so the whole item can be passed as an
 * Intent extra, for example through BaseActivity.openActivity. The fields mirror the keys of the
 * sample record in the doc comment. Counts and times are stored as strings, dateId and the is_
 * flags as ints, and the nested topic as a TopicBean. Getters and setters pass values through
 * unchanged, and toString lists all seventeen fields.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class ItemComicBean implements Serializable {
    /**
     * comic_id : 6
     * topic_id : 0
     * title :
     * url :
     * cover_image_url :
     * comics_count : 1
     * comments_count : 21
     * likes_count : 38
     * shared_count : 3
     * updated_at : 1445397896
     * created_at : 1445397896
     * dateId : 20151021
     * topic : {"name":"为了不胖我睡了","cover_image_url":""}
     * is_liked : 0
     * is_favourite : 0
     * is_topic_follow : 0
     * post_type : COMIC
     */
    private String comic_id;
    private String topic_id;
    /**
     * title, url and cover_image_url are blank in the sample, and nothing here fills defaults, so
     * unset fields stay null.
     */
    private String title;
    private String url;
    private String cover_image_url;
    private String comics_count;
    private String comments_count;
    private String likes_count;
    private String shared_count;
    /**
     * These are kept as raw strings, like 1445397896 in the sample, so comparing them numerically
     * needs parsing first.
     */
    private String updated_at;
    private String created_at;
    /**
     * Unlike the string fields, dateId is an int, so a sample value such as 20151021 is stored as
     * a number.
     */
    private int dateId;
    /**
     * Serializing this bean succeeds only if topic is null or itself Serializable; otherwise
     * writeObject throws NotSerializableException.
     */
    private TopicBean topic;
    /**
     * The three flags are ints set to 0 in the sample, and this code gives no meaning to any
     * value.
     */
    private int is_liked;
    private int is_favourite;
    private int is_topic_follow;
    /**
     * post_type is free text, COMIC in the sample, and nothing here restricts it.
     */
    private String post_type;

    /**
     * The accessors store and return values as given, with no parsing or null checks.
     */
    public String getComic_id() {
        return comic_id;
    }

    public void setComic_id(String comic_id) {
        this.comic_id = comic_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getComics_count() {
        return comics_count;
    }

    public void setComics_count(String comics_count) {
        this.comics_count = comics_count;
    }

    public String getComments_count() {
        return comments_count;
    }

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    public String getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public String getShared_count() {
        return shared_count;
    }

    public void setShared_count(String shared_count) {
        this.shared_count = shared_count;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getDateId() {
        return dateId;
    }

    public void setDateId(int dateId) {
        this.dateId = dateId;
    }

    public TopicBean getTopic() {
        return topic;
    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(int is_favourite) {
        this.is_favourite = is_favourite;
    }


    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public int getIs_topic_follow() {
        return is_topic_follow;
    }

    public void setIs_topic_follow(int is_topic_follow) {
        this.is_topic_follow = is_topic_follow;
    }
    /**
     * Numbers print bare and strings print quoted, while topic prints through its own toString.
     */
    @Override
    public String toString() {
        return "ItemComicBean{" +
                "comic_id='" + comic_id + '\'' +
                ", topic_id='" + topic_id + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", cover_image_url='" + cover_image_url + '\'' +
                ", comics_count='" + comics_count + '\'' +
                ", comments_count='" + comments_count + '\'' +
                ", likes_count='" + likes_count + '\'' +
                ", shared_count='" + shared_count + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", created_at='" + created_at + '\'' +
                ", dateId=" + dateId +
                ", topic=" + topic +
                ", is_liked=" + is_liked +
                ", is_favourite=" + is_favourite +
                ", is_topic_follow=" + is_topic_follow +
                ", post_type='" + post_type + '\'' +
                '}';
    }
}
