/*
 * Reply naming what follows the current chapter: getData() gives the next comic's id as a string
 * and the next chapter's id as an int.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class NextComicBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String next_comic_id;
        /**
         * An int, so a reply without this value reads as Java's default 0 rather than null.
         */
        private int next_chapter_id;

        public String getNext_comic_id() {
            return next_comic_id;
        }

        public int getNext_chapter_id() {
            return next_chapter_id;
        }
    }
}
