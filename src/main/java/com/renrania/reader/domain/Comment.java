/*
 * Serializable comment whose six fields (id, author, date, content, parent and avatar) are all
 * text. It can be filled field by field after the no-argument constructor or all at once through
 * the six-argument one.
 */
package com.renrania.reader.domain;

import java.io.Serializable;

public class Comment implements Serializable {
    private String comment_id;
    private String comment_author;
    private String comment_date;
    private String comment_content;
    private String comment_parent;
    private String avatar;

    /**
     * Leaves every field null; reflection-based readers such as Gson can build instances through
     * it.
     */
    public Comment() {
    }

    /**
     * Arguments follow field order; since all six are String, passing them out of order swaps
     * values without any error.
     */
    public Comment(String comment_id, String comment_author, String comment_date, String comment_content, String comment_parent, String avatar) {
        this.comment_id = comment_id;
        this.comment_author = comment_author;
        this.comment_date = comment_date;
        this.comment_content = comment_content;
        this.comment_parent = comment_parent;
        this.avatar = avatar;
    }

    /**
     * comment_id and comment_parent have setters but no getters here, so they can be written but
     * not read back through this class.
     */
    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_author() {
        return comment_author;
    }

    public void setComment_author(String comment_author) {
        this.comment_author = comment_author;
    }

    public String getComment_date() {
        return comment_date;
    }

    public void setComment_date(String comment_date) {
        this.comment_date = comment_date;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public void setComment_parent(String comment_parent) {
        this.comment_parent = comment_parent;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
