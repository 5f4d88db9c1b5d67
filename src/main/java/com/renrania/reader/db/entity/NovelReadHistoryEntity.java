/*
 * Serializable record of one novel reading-history entry: which novel and chapter were read, their
 * display details, when they were read and where in the chapter reading stopped. Every String
 * setter replaces null with an empty string, so a value written through a setter is never null.
 * The public fields can still be assigned null directly, and they stay null until set.
 */
package com.renrania.reader.db.entity;

import java.io.Serializable;

/**
 * 小说阅读历史
 */
public class NovelReadHistoryEntity implements Serializable {
    public String novelId;                 //小说id
    public String chapterId;               //章节id
    public String novelName;               //小说名
    public String authorName;              //作者名
    public String chapterName;             //章节名
    public String wordNum;                 //小说字数
    public long time;                      //阅读时间
    public String novelImgUrl;             //小说封面
    /**
     * Plain int with no range check; the setter stores any value, negatives included.
     */
    public int pageStart;                  //阅读位置

    public String getAuthorName() {
        return authorName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getNovelId() {
        return novelId;
    }

    public String getNovelImgUrl() {
        return novelImgUrl;
    }

    public String getNovelName() {
        return novelName;
    }

    public int getPageStart() {
        return pageStart;
    }

    public long getTime() {
        return time;
    }

    public String getWordNum() {
        return wordNum;
    }

    public void setAuthorName(String authorName) {
        // Null becomes "" so that later string use of this value, such as equals or concatenation,
        // does not meet null.
        this.authorName = authorName == null ? "" : authorName;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId == null ? "" : chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName == null ? "" : chapterName;
    }

    public void setNovelId(String novelId) {
        this.novelId = novelId == null ? "" : novelId;
    }

    public void setNovelImgUrl(String novelImgUrl) {
        this.novelImgUrl = novelImgUrl == null ? "" : novelImgUrl;
    }

    public void setNovelName(String novelName) {
        this.novelName = novelName == null ? "" : novelName;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWordNum(String wordNum) {
        this.wordNum = wordNum == null ? "" : wordNum;
    }
}
