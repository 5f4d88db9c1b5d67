/*
 * Serializable record describing one recommended work: its id, category, author, word count, cover
 * image URL, name and a long time value. Each field is public and also has a getter and setter.
 * Unlike the read-history records, its setters store arguments exactly as given, so a null stays
 * null.
 */
package com.renrania.reader.db.entity;

import java.io.Serializable;

/**
 * 看过该书 好多人都说好看
 */
public class AutoTipWorksEntity implements Serializable {
    public String worksId;
    public String cate;
    public String authorName;
    /**
     * Word count is kept as a String, so callers have to parse or format it themselves.
     */
    public String wordNum;
    /**
     * Stored as a raw long; this class does not fix a unit or a clock.
     */
    public long time;
    public String worksImgUrl;
    public String worksName;

    public String getAuthorName() {
        return authorName;
    }

    public String getCate() {
        return cate;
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

    public String getWorksName() {
        return worksName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWordNum(String wordNum) {
        this.wordNum = wordNum;
    }

    public void setWorksId(String worksId) {
        this.worksId = worksId;
    }

    public void setWorksImgUrl(String worksImgUrl) {
        this.worksImgUrl = worksImgUrl;
    }

    public void setWorksName(String worksName) {
        this.worksName = worksName;
    }
}
