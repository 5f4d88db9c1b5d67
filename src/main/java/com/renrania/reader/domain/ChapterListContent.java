/*
 * Serializable entry holding a chapter value as a string, whereas Chapter keeps its number as an
 * int.
 */
package com.renrania.reader.domain;

import java.io.Serializable;

public class ChapterListContent implements Serializable {
    private String chapter;

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }
}
