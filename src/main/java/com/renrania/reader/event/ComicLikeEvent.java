/*
 * Event carrying a like count, fixed at construction in a public field.
 */
package com.renrania.reader.event;

/**
 * 漫画点赞数改变事件
 *
 */
public class ComicLikeEvent {
    public int like;

    public ComicLikeEvent(int like) {
        this.like = like;
    }
}
