/*
 * Wraps a code, a msg and a list of NovelChapter entries, each with an int chapter_id, a title and
 * two time values.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;
import java.util.List;

public class NovelChapterListBean implements Serializable {
    private int code;
    private String msg;
    private List<NovelChapter> data;

    public List<NovelChapter> getData() {
        return data;
    }

    public static class NovelChapter implements Serializable {
        private int chapter_id;
        private String title;
        private String create_time;
        /**
         * create_time is kept as a string while expired_time is a long that reads 0 when absent,
         * so the two cannot be compared without converting one of them.
         */
        private long expired_time;

        public int getChapter_id() {
            return chapter_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public long getExpired_time() {
            return expired_time;
        }
    }
}
