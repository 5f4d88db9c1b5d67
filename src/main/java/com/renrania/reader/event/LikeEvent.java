/*
 * Event pairing a comic id with an int like state. The setters return this, so both can be set in
 * one chain, and unset fields stay null and 0.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 喜欢事件
 *
 */
public class LikeEvent implements Serializable {
    private String comicId;
    private int isLike;

    public String getComicId() {
        return comicId;
    }

    public int getIsLike() {
        return isLike;
    }

    public LikeEvent setComicId(String comicId) {
        this.comicId = comicId;
        return this;
    }

    public LikeEvent setIsLike(int isLike) {
        this.isLike = isLike;
        return this;
    }
}
