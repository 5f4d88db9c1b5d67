/*
 * Holds one record parsed by Gson from JSON, with each private field filled from the JSON key of
 * the same name and nested objects (pay, wait_for_free, last_read, site banners, comments,
 * recommended works) parsed into their own bean types. The same class also carries advertisement
 * fields and list-row state such as data_type, groupPosition, dateId and gdtAD, which calling code
 * can stamp onto an object after parsing through the fluent setters. Field initializers give
 * defaults that hold when the JSON omits a key: is_read starts at 1, isReportedData at true, and
 * most list fields at an empty ArrayList. The object and its nested PayBean and WaitFreeBean
 * implement Serializable, so Java serialization can write them together.
 */
package com.renrania.reader.bean.childbean;

import com.google.gson.Gson;
import com.renrania.reader.bean.RewardHistoryBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping fields changes it and stops older serialized copies from reading back.
 */
public class ComicInfoBean implements Serializable{
    /**
     * 画作信息
     */
    private WorkInfoBean works;
    private String position;
    /**
     * 广告ID
     */
    private String id;
    /**
     * 广告标题
     */
    private String title;
    /**
     * 跳转的地址
     */
    private String url;
    /**
     * 广告图片
     */
    private String image_url;
    private String content1;
    /**
     * Both flags start false and change through their setters; Gson fills them only if the JSON
     * carries a key spelled exactly isLMFReported or isTJMKReported.
     */
    private boolean isLMFReported;
    private boolean isTJMKReported;
    public boolean isTJMKReported() {
        return isTJMKReported;
    }
    public void setTJMKReported(boolean TJMKReported) {
        isTJMKReported = TJMKReported;
    }
    public boolean isLMFReported() {
        return isLMFReported;
    }
    public void setLMFReported(boolean LMFReported) {
        isLMFReported = LMFReported;
    }
    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    /**
     * Along with detail_type, groupPosition and dateId, this int is 0 until Gson or a setter
     * writes it, and 0 is the first value in the list beside it, so an object parsed without
     * data_type counts as that case.
     */
    private int data_type; //0正常漫画 1更新提醒 2订阅优惠提醒 3订阅成功
    private int detail_type;
    private int groupPosition;
    private int dateId;
    /**
     * Returns this so row setters chain, e.g. new
     * ComicInfoBean().setData_type(1).setGroupPosition(0).setGdtAD(1) builds a row in one
     * expression.
     */
    public ComicInfoBean setData_type(int data_type) {
        this.data_type = data_type;
        return this;
    }

    public ComicInfoBean setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
        return this;
    }

    /**
     * Unlike the two setters above, this one returns void and cannot be chained.
     */
    public void setDateId(int dateId) {
        this.dateId = dateId;
    }

    public int getData_type() {
        return data_type;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getDateId() {
        return dateId;
    }

    public int getDetail_type() {
        return detail_type;
    }

    public void setDetail_type(int detail_type) {
        this.detail_type = detail_type;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    /**
     * Kept as a String, so callers compare it with text such as "0", not with an int; Gson still
     * accepts a bare JSON number here and stores its text.
     */
    private String content_type;//0漫画,1:文本,2:完结,3即将,4上架,5下架
    /**
     * Starts at 1, not 0: Gson builds the object through the implicit no-argument constructor,
     * which runs this initializer, so JSON without is_read leaves 1 while an explicit value in the
     * JSON overrides it.
     */
    private int is_read = 1;
    private int unlock_words;

    public int getUnlock_words() {
        return unlock_words;
    }

    public void setUnlock_words(int unlock_words) {
        this.unlock_words = unlock_words;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public ComicInfoBean setGdtAD(int gdtAD) {
        this.gdtAD = gdtAD;
        return this;
    }

    public int getGdtAD() {
        return gdtAD;
    }

    /**
     * 是否已上报数据
     */
    private boolean isReportedData = true;
    private int gdtAD;//确定这个对象是gdtAD对象
    private String member_read_free;
    public String getMember_read_free() {
        return member_read_free;
    }

    public void setMember_read_free(String member_read_free) {
        this.member_read_free = member_read_free;
    }

    public boolean isReportedData() {
        return isReportedData;
    }

    /**
     * Takes no argument and only clears the flag: isReportedData returns true from construction
     * until this call, then false, since no method here sets it back to true.
     */
    public void setReportedData() {
        isReportedData = false;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    private String works_id;
    private String comments;
    private String reads;
    private int likes;
    private String favorites;
    private String shares;
    private String download_a;
    private String download_i;
    private String cover_image_url;
    /**
     * Starts as an empty list, so a response without recommend_works yields an empty list; a JSON
     * null for the key still sets the field to null.
     */
    private List<WorkInfoBean> recommend_works = new ArrayList<>();

    private String comic_id;
    private String description;
    private String create_time;
    /**
     * Times stay Strings exactly as received; nothing in this class parses them.
     */
    private String update_time;
    private String type1;
    /**
     * Parsed from a nested JSON object into PayBean; stays null when the key is missing.
     */
    private PayBean pay;

    private String keyword;
    private String author_id;
    private int is_first_num;
    private String publish_time;
    private String pre_comic;
    private String next_comic;
    private String type;
    private String limited_free;
    private int is_pay;
    /**
     * Each JSON array element becomes one ImageBean; empty by default like the other initialized
     * lists.
     */
    private List<ImageBean> content= new ArrayList<>();
    private List<SiteBannerBean> site_banner = new ArrayList<>();
    private int next_comic_is_pay;
    private int unlock_notice;
    private String words_num;
    private AuthorInfoBean author;
    /**
     * No initializer, so unlike the lists above it is null when the JSON lacks cate; Gson builds
     * the map from a JSON object whose values are read as strings.
     */
    private Map<String, String> cate;
    private int is_favorite;
    private String first_words_num;
    private String user_reads;
    private int wait_free;
    private int wait_status;
    /**
     * Nested WaitFreeBean; its wait_status and unlock_words are separate from the fields of the
     * same name on this object, and Gson fills each from its own level of the JSON.
     */
    private WaitFreeBean wait_for_free;
    private String comic_works_id;
    private String author_words;
    private String is_publish;
    private int is_works_favorite;
    private Map<String, String> reward;
    /**
     * Elements are RewardHistoryBean.DataBean.MagnateBean, so each entry is read with that bean's
     * field names as JSON keys.
     */
    private List<RewardHistoryBean.DataBean.MagnateBean> reward_magnate = new ArrayList<>();
    /**
     * Has no initializer, unlike same_tag_works on the next line, so getTag_recommend can return
     * null.
     */
    private List<WorkInfoBean> tag_recommend;
    private List<WorkInfoBean> same_tag_works=new ArrayList<>();
    private long expired_time;
    /**
     * Nested LastRead below; null unless the JSON has a last_read object.
     */
    private LastRead last_read;
    private String blotters;
    public LastRead getLast_read() {
        return last_read;
    }

    public void setLast_read(LastRead last_read) {
        this.last_read = last_read;
    }

    /**
     * Two strings read from last_read, with its own Gson parser.
     */
    public static class LastRead implements Serializable{
        private String id;
        private String words_num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWords_num() {
            return words_num;
        }

        public void setWords_num(String words_num) {
            this.words_num = words_num;
        }

        /**
         * Instance method, so it needs an existing LastRead to call; it ignores the receiver's
         * fields and returns a new object parsed from str, or null when str is null.
         */
        public LastRead objectFromData(String str) {
            return new Gson().fromJson(str, LastRead.class);
        }
    }

    public void setSame_tag_works(List<WorkInfoBean> same_tag_works) {
        this.same_tag_works = same_tag_works;
    }

    public List<WorkInfoBean> getSame_tag_works() {
        return same_tag_works;
    }

    public void setTag_recommend(List<WorkInfoBean> tag_recommend) {
        this.tag_recommend = tag_recommend;
    }

    public List<WorkInfoBean> getTag_recommend() {

        return tag_recommend;
    }

    public String getBlotters() {
        return blotters;
    }

    public void setBlotters(String blotters) {
        this.blotters = blotters;
    }

    private List<CommentInfoBean> comment= new ArrayList<>();

    public List<CommentInfoBean> getComment() {
        return comment;
    }

    public void setComment(List<CommentInfoBean> comment) {
        this.comment = comment;
    }

    public String getComic_id() {
        return comic_id;
    }

    public void setComic_id(String comic_id) {
        this.comic_id = comic_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public PayBean getPay() {
        return pay;
    }

    public void setPay(PayBean pay) {
        this.pay = pay;
    }

    /**
     * Exposes the Map<String, String> field through the raw Map type, so callers get Object values
     * and the compiler does not check what setReward stores.
     */
    public Map getReward() {
        return reward;
    }

    public void setReward(Map reward) {
        this.reward = reward;
    }

    public List<RewardHistoryBean.DataBean.MagnateBean> getReward_magnate() {
        return reward_magnate;
    }

    public void setReward_magnate(List<RewardHistoryBean.DataBean.MagnateBean> reward_magnate) {
        this.reward_magnate = reward_magnate;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public int getIs_first_num() {
        return is_first_num;
    }

    public void setIs_first_num(int is_first_num) {
        this.is_first_num = is_first_num;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getPre_comic() {
        return pre_comic;
    }

    public void setPre_comic(String pre_comic) {
        this.pre_comic = pre_comic;
    }

    public String getNext_comic() {
        return next_comic;
    }

    public void setNext_comic(String next_comic) {
        this.next_comic = next_comic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLimited_free() {
        return limited_free;
    }

    public void setLimited_free(String limited_free) {
        this.limited_free = limited_free;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public List<ImageBean> getContent() {
        return content;
    }

    public void setContent(List<ImageBean> content) {
        this.content = content;
    }
    public List<SiteBannerBean> getSite_banner() {
        return site_banner;
    }

    public void setSite_banner(List<SiteBannerBean> site_banner) {
        this.site_banner = site_banner;
    }

    public int getNext_comic_is_pay() {
        return next_comic_is_pay;
    }

    public void setNext_comic_is_pay(int next_comic_is_pay) {
        this.next_comic_is_pay = next_comic_is_pay;
    }


    public int getUnlock_notice() {
        return unlock_notice;
    }

    public void setUnlock_notice(int unlock_notice) {
        this.unlock_notice = unlock_notice;
    }

    public String getWords_num() {
        return words_num;
    }

    public void setWords_num(String words_num) {
        this.words_num = words_num;
    }

    public AuthorInfoBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfoBean author) {
        this.author = author;
    }

    public Map<String, String> getCate() {
        return cate;
    }

    public void setCate(Map<String, String> cate) {
        this.cate = cate;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getFirst_words_num() {
        return first_words_num;
    }

    public void setFirst_words_num(String first_words_num) {
        this.first_words_num = first_words_num;
    }

    public String getUser_reads() {
        return user_reads;
    }

    public void setUser_reads(String user_reads) {
        this.user_reads = user_reads;
    }

    /**
     * The field is declared below its accessors; Gson maps by field name, so declaration order
     * does not change parsing.
     */
    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }
    private int is_liked;

    public int getWait_status() {
        return wait_status;
    }

    public void setWait_status(int wait_status) {
        this.wait_status = wait_status;
    }

    public int getWait_free() {
        return wait_free;
    }

    public void setWait_free(int wait_free) {
        this.wait_free = wait_free;
    }

    public WaitFreeBean getWait_for_free() {
        return wait_for_free;
    }

    public void setWait_for_free(WaitFreeBean wait_for_free) {
        this.wait_for_free = wait_for_free;
    }

    /**
     * Builds a new Gson for each call and parses the whole JSON text into this class; null input
     * gives null, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static ComicInfoBean objectFromData(String str) {

        return new Gson().fromJson(str, ComicInfoBean.class);
    }

    public String getWorks_id() {
        return works_id;
    }

    public void setWorks_id(String works_id) {
        this.works_id = works_id;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getReads() {
        return reads;
    }

    public void setReads(String reads) {
        this.reads = reads;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public String getDownload_a() {
        return download_a;
    }

    public void setDownload_a(String download_a) {
        this.download_a = download_a;
    }

    public String getDownload_i() {
        return download_i;
    }

    public void setDownload_i(String download_i) {
        this.download_i = download_i;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getComic_works_id() {
        return comic_works_id;
    }

    public void setComic_works_id(String comic_works_id) {
        this.comic_works_id = comic_works_id;
    }

    public String getAuthor_words() {
        return author_words;
    }

    public void setAuthor_words(String author_words) {
        this.author_words = author_words;
    }

    public String getIs_publish() {
        return is_publish;
    }

    public void setIs_publish(String is_publish) {
        this.is_publish = is_publish;
    }

    public int getIs_works_favorite() {
        return is_works_favorite;
    }

    public void setIs_works_favorite(int is_works_favorite) {
        this.is_works_favorite = is_works_favorite;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    public List<WorkInfoBean> getRecommend_works() {
        return recommend_works;
    }

    public void setRecommend_works(List<WorkInfoBean> recommend_works) {
        this.recommend_works = recommend_works;
    }

    public WorkInfoBean getWorks() {
        return works;
    }

    public void setWorks(WorkInfoBean works) {
        this.works = works;
    }

    /**
     * One entry of site_banner; it keeps its own isReportedData flag, separate from the outer
     * object's.
     */
    public static class SiteBannerBean implements Serializable{
        private String content;
        private String type;
        private String img;
        private int width;
        private int height;
        private String comic_works_id;
        private boolean isReportedData = true;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public boolean isReportedData() {
            return isReportedData;
        }

        /**
         * Same one-way switch as the outer setReportedData: true until called, then false.
         */
        public void setReportedData() {
            isReportedData = false;
        }

        public String getComic_works_id() {
            return comic_works_id;
        }

        public void setComic_works_id(String comic_works_id) {
            this.comic_works_id = comic_works_id;
        }
    }

}
