/*
 * Serializable record of one chapter post: its id, title, number, author fields, counts, flags and
 * attachment list. Every field is read and written through plain accessors with no checks, so null
 * strings and a null attachment list pass through as they are.
 */
package com.renrania.reader.domain;

import java.io.Serializable;
import java.util.List;

public class Chapter implements Serializable {
    private String post_id;
    private String post_title;
    /**
     * The chapter number is an int and stays 0 when it is never set.
     */
    private int chapter;
    private String author;
    private String author_user;
    private String description;
    /**
     * The preceding post is held only as an id string; no other Chapter is looked up here.
     */
    private String front_post_id;
    private String share_url;
    /**
     * The comment count and like count are strings, so callers must parse them before doing any
     * arithmetic.
     */
    private String comments_num;
    private String likes;
    /**
     * liked and in_favorites are ints that default to 0; this class gives no meaning to other
     * values.
     */
    private int liked;
    private int in_favorites;
    /**
     * The list is kept by reference, so later changes the caller makes to it are visible through
     * this object.
     */
    private List<Attachment> attachments;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_user() {
        return author_user;
    }

    public void setAuthor_user(String author_user) {
        this.author_user = author_user;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFront_post_id() {
        return front_post_id;
    }

    public void setFront_post_id(String front_post_id) {
        this.front_post_id = front_post_id;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getComments_num() {
        return comments_num;
    }

    public void setComments_num(String comments_num) {
        this.comments_num = comments_num;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getIn_favorites() {
        return in_favorites;
    }

    public void setIn_favorites(int in_favorites) {
        this.in_favorites = in_favorites;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
