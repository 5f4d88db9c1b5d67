/*
 * Holds the state of one page within a chapter as plain mutable fields with getters and setters:
 * the owning chapter, two boolean flags, the page's text lines with a count of title lines, and
 * two integer indices. Nothing here validates or derives values, so callers must keep the fields
 * consistent, e.g. titleLines no larger than the size of lines.
 */
package com.renrania.reader.views.novel.page;

import com.renrania.reader.bean.book.record.BookChapterBean;

import java.util.List;

public class BookChapterPageBean {
    private BookChapterBean chapterBean;
    private boolean isCover;
    private boolean isOver;
    /**
     * Number of entries at the head of lines treated as title; kept separately and never
     * recomputed from lines.
     */
    private int titleLines;
    private List<String> lines;

    public int getPosition() {
        return position;
    }

    private int position;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    //起始位置
    private int start;

    public int getTitleLines() {
        return titleLines;
    }

    public void setTitleLines(int titleLines) {
        this.titleLines = titleLines;
    }

    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean over) {
        isOver = over;
    }

    public BookChapterBean getChapterBean() {
        return chapterBean;
    }

    public void setChapterBean(BookChapterBean chapterBean) {
        this.chapterBean = chapterBean;
    }

    public List<String> getLines() {
        return lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    /**
     * Stores the argument as given, with no range check against the chapter.
     */
    public void setPosition(int currentPosition) {
        this.position = currentPosition;
    }

    @Override
    public String toString() {
        // Prints every field, including the chapter bean's own text and the whole line list.
        return "BookChapterPageBean{" +
                "position=" + position +
                ", chapterBean=" + chapterBean +
                ", isCover=" + isCover +
                ", isOver=" + isOver +
                ", titleLines=" + titleLines +
                ", lines=" + lines +
                ", start=" + start +
                '}';
    }
}
