/*
 * Event pairing a post id with an int like state. Both setters return this for chaining, and an
 * unset id stays null while is_like defaults to 0.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 帖子点赞事件
 */

public class CommunityLikeEvent implements Serializable {
    private String id;
    private int is_like;

    public String getId() {
        return id;
    }

    public int getIs_like() {
        return is_like;
    }

    public CommunityLikeEvent setId(String id) {
        this.id = id;
        return this;
    }

    public CommunityLikeEvent setIs_like(int is_like) {
        this.is_like = is_like;
        return this;
    }
}
