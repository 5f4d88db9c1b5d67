/*
 * Like state of a post: its id, whether it is liked, and the like count as text. All three are set
 * only through the constructor, since the class has no setters.
 */
package com.renrania.reader.domain;

import java.io.Serializable;

public class PostForDB implements Serializable {
    private String post_id;
    private boolean liked;
    private String likes;

    public PostForDB(String post_id, boolean liked, String likes) {
        this.post_id = post_id;
        this.liked = liked;
        this.likes = likes;
    }

    public String getPost_id() {
        return post_id;
    }

    public boolean isLiked() {
        return liked;
    }

    public String getLikes() {
        return likes;
    }
}
