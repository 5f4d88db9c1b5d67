/*
 * Serializable record of one comic reading-history entry. It holds the work and chapter ids,
 * display names, cover images in both orientations, the read position and a flag for whether the
 * entry's data is still to be reported. Most String setters turn null into an empty string. The
 * exceptions are setWorksId, which turns null into "0", and setComicId, which stores null as
 * given.
 */
package com.renrania.reader.db.entity;

import java.io.Serializable;

/**
 * 阅读历史
 */
public class ReadHistoryEntity implements Serializable {
    public String comicId;             //章节id
    public String worksId;             //漫画id
    public String worksName;           //漫画名
    public String authorName;          //作者名
    public String comicName;           //章节名
    public String wordNum;             //漫画字数
    public long time;                  //阅读时间
    public String worksImgUrl;         //横版封面
    public String worksImgUrlV;        //竖版封面
    /**
     * Plain int position with no range check.
     */
    public int comicLocation;          //阅读位置
    /**
     * Starts true on every new instance. setReportedData takes no argument and can only clear the
     * flag, so nothing in this class sets it back to true.
     */
    public boolean reportedData = true;//是否上报数据

    public String getAuthorName() {
        return authorName;
    }

    public String getComicId() {
        return comicId;
    }

    public int getComicLocation() {
        return comicLocation;
    }

    public String getComicName() {
        return comicName;
    }

    public long getTime() {
        return time;
    }

    public String getWordNum() {
        return wordNum;
    }

    public String getWorksId() {
        return worksId;
    }

    public String getWorksImgUrl() {
        return worksImgUrl;
    }

    public String getWorksImgUrlV() {
        return worksImgUrlV;
    }

    public String getWorksName() {
        return worksName;
    }

    public boolean isReportedData() {
        return reportedData;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName == null ? "" : authorName;
    }

    public void setComicId(String comicId) {
        // Unlike its neighbours, this setter keeps null, so getComicId can return null.
        this.comicId = comicId;
    }

    public void setComicLocation(int comicLocation) {
        this.comicLocation = comicLocation;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName == null ? "" : comicName;
    }

    public void setReportedData() {
        this.reportedData = false;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWordNum(String wordNum) {
        this.wordNum = wordNum == null ? "" : wordNum;
    }

    public void setWorksId(String worksId) {
        // Null maps to "0" rather than "", so a missing work id still reads as a numeric string.
        this.worksId = worksId == null ? "0" : worksId;
    }

    public void setWorksImgUrl(String worksImgUrl) {
        this.worksImgUrl = worksImgUrl == null ? "" : worksImgUrl;
    }

    public void setWorksImgUrlV(String worksImgUrlV) {
        this.worksImgUrlV = worksImgUrlV == null ? "" : worksImgUrlV;
    }

    public void setWorksName(String worksName) {
        this.worksName = worksName == null ? "" : worksName;
    }
}
