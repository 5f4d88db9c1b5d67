package com.renrania.reader.event;

/**
 * 漫画评论事件
 *
 */
public class ComicCommentEvent {
}
