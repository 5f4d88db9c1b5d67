/*
 * Event carrying an int follow state; the setter returns this, so creating and setting fit in one
 * expression.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 关注事件
 */

public class CommunityFollowEvent implements Serializable {
    private int is_follow;

    public int getIs_follow() {
        return is_follow;
    }

    public CommunityFollowEvent setIs_follow(int is_follow) {
        this.is_follow = is_follow;
        return this;
    }
}
