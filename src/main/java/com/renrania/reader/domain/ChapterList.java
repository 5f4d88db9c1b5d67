/*
 * Serializable wrapper around a list of ChapterListContent entries, stored and returned as given,
 * possibly null.
 */
package com.renrania.reader.domain;

import java.io.Serializable;
import java.util.List;

public class ChapterList implements Serializable {
    private List<ChapterListContent> chapters;

    public List<ChapterListContent> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChapterListContent> chapters) {
        this.chapters = chapters;
    }
}
