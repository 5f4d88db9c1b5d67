/*
 * Event carrying a comic's work id and an int favorite state for a subscription change. Setters
 * return this for chaining, and unset values stay null and 0.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 漫画订阅状态改变事件
 */

public class DingyueEvent implements Serializable{
    private int is_favorite;
    private String workId;

    public int getIs_favorite() {
        return is_favorite;
    }

    public String getWorkId() {
        return workId;
    }

    public DingyueEvent setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
        return this;
    }

    public DingyueEvent setWorkId(String workId) {
        this.workId = workId;
        return this;
    }
}
