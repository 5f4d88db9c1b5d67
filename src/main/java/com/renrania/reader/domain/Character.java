/*
 * Serializable search entry with author, author user and post title strings plus one Attachment,
 * where Chapter has a list. SearchResult holds these in its characters list, and the attachment
 * may be null.
 */
package com.renrania.reader.domain;

import java.io.Serializable;

public class Character implements Serializable {
    private String author;
    private String author_user;
    private String post_title;
    private Attachment attachment;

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

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }
}
