/*
 * Stores where the reader left off in a novel: the novel and chapter ids, the starting page,
 * display fields for the novel and chapter, a word count kept as text, and a time value. It has no
 * Gson helper or Serializable marker. Its setters and constructors only copy values in, with no
 * checks.
 */
package com.renrania.reader.bean.book.record;

public class NovelRecordBean {
    private String novelId;

    private int chapterId;

    private int pageStart;

    private String novelName;

    private String novelImgUrl;

    private String authorName;

    private String chapterName;

    private String wordNum;

    private long time;

    /**
     * Leaves every String null and every number at 0, so tools can build the object first and set
     * the fields afterwards.
     */
    public NovelRecordBean() {
    }

    /**
     * Takes all nine fields in declaration order. novelId is a String while chapterId and
     * pageStart are ints, and swapped arguments of the same type, such as novelName and
     * authorName, compile without error.
     */
    public NovelRecordBean(String novelId, int chapterId, int pageStart, String novelName
            , String novelImgUrl, String authorName, String chapterName, String wordNum, long time) {
        this.novelId = novelId;
        this.chapterId = chapterId;
        this.pageStart = pageStart;
        this.novelName = novelName;
        this.novelImgUrl = novelImgUrl;
        this.authorName = authorName;
        this.chapterName = chapterName;
        this.wordNum = wordNum;
        this.time = time;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getChapterId() {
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
        this.authorName = authorName;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }

    public void setNovelImgUrl(String novelImgUrl) {
        this.novelImgUrl = novelImgUrl;
    }

    public void setNovelName(String novelName) {
        this.novelName = novelName;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWordNum(String wordNum) {
        this.wordNum = wordNum;
    }
}
