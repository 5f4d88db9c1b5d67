/*
 * Compact post entry with id, title, like count and state, image count, one image and the author.
 * Only likes and is_like have setters, so a like can be reflected in place. likes is text, so any
 * increment must parse and rewrite the string.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class PlateBean implements Serializable {
    private String id;
    private String title;
    private String likes;
    private int is_like;
    private int img_count;
    private ImageBean image;
    private UserInfoBean user;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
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
}
