/*
 * Holds one chapter of a novel: its text, the ids of the chapters before and after, social counts
 * and flags, the payment state and parent novel. It also holds reader-side state: the pages the
 * content is split into, an auto-pay choice and a show position. Only isLike and isRead turn the
 * int flags into booleans; the other flags stay raw. Pages start as an empty list, so a new
 * instance can be iterated before any layout runs.
 */
package com.renrania.reader.bean.book.record;

import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelPayBean;
import com.renrania.reader.views.novel.page.BookChapterPageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//章節
public class BookChapterBean implements Serializable {

    /**
     * Fixed so that serialized copies stay readable across compatible class changes; changing this
     * value makes earlier serialized chapters fail to load.
     */
    private static final long serialVersionUID = 56423411313L;

    private String id;

    private String title;

    private String taskName;

    private String content;

    private String words_num;

    /**
     * The neighbour ids are ints while id and novel_id are Strings, so comparing this value with
     * getId needs a conversion.
     */
    private int pre_chapter; //上一章Id

    private int next_chapter; //下一章Id

    private String shares;

    private long likes;

    private int is_favorite; //是否收藏 0:否 1:是

    private int is_like; //是否喜歡 0:否 1:是

    private int is_read; //是否已看完

    private String novel_id;

    private long start;

    private long end;

    private NovelPayBean pay;

    private NovelDetailChildBean novel;

    private String url;

    private boolean showEnd;  //是否显示章节结束/开始

    /**
     * Starts empty so getChapterPages returns a list even before setChapterPages is called;
     * passing null to the setter removes that guarantee.
     */
    private List<BookChapterPageBean> chapterPages = new ArrayList<>();

    /**
     * Because of the is prefix, both setAutoPay and setIsAutoPay write this field, with the same
     * effect.
     */
    private boolean isAutoPay; //是否自動支付

    private int locPosition;// show position

    public List<BookChapterPageBean> getChapterPages() {
        return chapterPages;
    }

    /**
     * Static accessor for the constant; it returns the same value for every instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getContent() {
        return content;
    }

    public long getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getIs_read() {
        return is_read;
    }

    public long getLikes() {
        return likes;
    }

    public int getLocPosition() {
        return locPosition;
    }

    public int getNext_chapter() {
        return next_chapter;
    }

    public NovelDetailChildBean getNovel() {
        return novel;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public NovelPayBean getPay() {
        return pay;
    }

    public int getPre_chapter() {
        return pre_chapter;
    }

    public String getShares() {
        return shares;
    }

    public long getStart() {
        return start;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWords_num() {
        return words_num;
    }

    public boolean isAutoPay() {
        return isAutoPay;
    }

    /**
     * True only for the value 1; 0 and any other value, such as 2, read as false.
     */
    public boolean isLike() {
        return is_like == 1;
    }

    /**
     * Same rule as isLike: an is_read of 1 gives true, any other value gives false.
     */
    public boolean isRead() {
        return is_read == 1;
    }

    public boolean isShowEnd() {
        return showEnd;
    }

    public void setAutoPay(boolean autoPay) {
        isAutoPay = autoPay;
    }

    public void setChapterPages(List<BookChapterPageBean> chapterPages) {
        this.chapterPages = chapterPages;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAutoPay(boolean isAutoPay) {
        this.isAutoPay = isAutoPay;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public void setLocPosition(int locPosition) {
        this.locPosition = locPosition;
    }

    public void setNext_chapter(int next_chapter) {
        this.next_chapter = next_chapter;
    }

    public void setNovel(NovelDetailChildBean novel) {
        this.novel = novel;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public void setPay(NovelPayBean pay) {
        this.pay = pay;
    }

    public void setPre_chapter(int pre_chapter) {
        this.pre_chapter = pre_chapter;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public void setShowEnd(boolean showEnd) {
        this.showEnd = showEnd;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWords_num(String words_num) {
        this.words_num = words_num;
    }

    /**
     * Leaves out url, showEnd, chapterPages and locPosition but includes the full content text, so
     * the string can be as long as the chapter itself. pay and novel are printed through their own
     * toString.
     */
    @Override
    public String toString() {
        return "BookChapterBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", taskName='" + taskName + '\'' +
                ", content='" + content + '\'' +
                ", words_num='" + words_num + '\'' +
                ", pre_chapter=" + pre_chapter +
                ", next_chapter=" + next_chapter +
                ", shares='" + shares + '\'' +
                ", likes=" + likes +
                ", is_favorite=" + is_favorite +
                ", is_like=" + is_like +
                ", is_read=" + is_read +
                ", novel_id='" + novel_id + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", pay=" + pay +
                ", novel=" + novel +
                ", isAutoPay=" + isAutoPay +
                '}';
    }
}
