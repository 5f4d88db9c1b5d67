/*
 * Event naming the comic for a wait-for-free change by its String id, which is null until set; the
 * setter chains.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 等待免费漫画事件
 *
 */
public class WaitFreeEvent implements Serializable {
    private String comicId;

    public String getComicId() {
        return comicId;
    }

    public WaitFreeEvent setComicId(String comicId) {
        this.comicId = comicId;
        return this;
    }
}
