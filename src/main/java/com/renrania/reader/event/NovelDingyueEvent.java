/*
 * Event for a novel subscription change, carrying an int favorite state and an int novel id.
 * Unlike DingyueEvent, whose work id is a String, this id is an int. Setters return this for
 * chaining.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 小说订阅事件
 *
 */
public class NovelDingyueEvent implements Serializable {
    private int is_favorite;
    private int novelId;

    public int getIs_favorite() {
        return is_favorite;
    }

    public int getNovelId() {
        return novelId;
    }

    public NovelDingyueEvent setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
        return this;
    }

    public NovelDingyueEvent setNovelId(int novelId) {
        this.novelId = novelId;
        return this;
    }
}
