/*
 * Holds one novel record that Gson decodes from JSON. It implements the adapter library's
 * MultiItemEntity, so a multi-type RecyclerView adapter picks each row's layout from
 * getItemType(). The type nests itself through last_chapter, similar and tag_recommend, so one
 * parse can produce a tree of these objects, along with OfferBean, NovelPayBean and
 * NovelAuthorBean parts. Apart from itemType and isReportedData, which start at 1 and true through
 * field initializers, each member is a plain field whose accessors do no checks. setNotice_update
 * alone returns this.
 */
package com.renrania.reader.bean.book;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NovelDetailChildBean implements Serializable, MultiItemEntity {

    /**
     * Starts at 1 because Gson creates the object through its implicit no-arg constructor, which
     * runs this initializer. A JSON itemType key would still override it, and setItemType can
     * change it later.
     */
    private int itemType = 1;
    /**
     * Starts true; a JSON key of the same name could also set it during parsing.
     */
    private boolean isReportedData = true;

    /**
     * Takes no argument and always sets the flag to false, and nothing here sets it back to true.
     * After one call, isReportedData() returns false for the life of this object.
     */
    public void setReportedData() {
        isReportedData = false;
    }

    public boolean isReportedData() {
        return isReportedData;
    }

    private int area;
    private String title;
    private int id;

    private String vertical_image_url;
    private String update_format;

    private String mark;
    /**
     * Each entry is a full NovelDetailChildBean that can carry its own similar and tag_recommend
     * lists; the list is null when the key is absent.
     */
    private List<NovelDetailChildBean> similar;//相似推荐数据
    private List<NovelDetailChildBean> tag_recommend;//同标签推荐数据

    /**
     * Parses str with a new Gson on each call. JSON keys that differ from these field names are
     * ignored and leave the fields at their defaults rather than causing an error.
     */
    public static NovelDetailChildBean objectFromData(String str) {

        return new Gson().fromJson(str, NovelDetailChildBean.class);
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    private int sex;
    private int first_words_num;
    private int age_type;
    private int status;
    private int max_words_num;
    private int contract_type;
    /**
     * last_update_time, words and favorites are long, while most counts are int. For an int field,
     * Gson throws JsonSyntaxException on a JSON number beyond Integer.MAX_VALUE, so larger values
     * fit only in the long fields.
     */
    private long last_update_time;
    private long words;
    private String description;
    /**
     * Null unless the JSON carries an offer object; its start and end times are long, while
     * contract_start_time and contract_end_time here are int.
     */
    private OfferBean offer;
    private String contract_id;
    private String category_name;
    private int contract_start_time;
    private int share_proportion;
    private int score;
    private int category_id;
    private long favorites;
    private int comments;

    private int pay_type;
    private int pay_words_num;


    private long time;

    /**
     * Reads _id, a separate field from id. The two are filled from different JSON keys, and
     * nothing here keeps them equal.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    private int _id;
    private int is_favorite;
    private int likes;
    private String last_chapter_title;
    private int words_num;
    private int last_words_num;
    private int reads;
    private NovelPayBean pay;
    private int is_publish;
    private int contract_end_time;
    private NovelAuthorBean copyright;
    private int pay_status;
    private int shares;
    private int last_chapter_id;
    /**
     * Same type as this class. The nested object gets its own initial values, itemType 1 and
     * isReportedData true, independent of the outer one.
     */
    private NovelDetailChildBean last_chapter;
    private int publish;
    private List<NovelAuthorBean> author;


    private String recommend_word;
    private int copyright_id;
    private long update_time;
    private int channel;
    private String update_value;
    private int update_type;
    private int copyright_novel_id;
    private int contract_area;
    private int download;//下载开关
    private int pay_price;
    private int recom_type;
    private String url;
    private int last_read;
    private int notice_update;
    private int post_type;
    /**
     * Keys and values are both read as strings. Gson fills this with its own Map, which keeps the
     * JSON's key order, and the field stays null when the JSON has no tags object.
     */
    private Map<String, String> tags;


    public int getNotice_update() {
        return notice_update;
    }

    /**
     * Unlike the other setters it returns this, so a caller can set the value and keep using the
     * same object in one expression.
     */
    public NovelDetailChildBean setNotice_update(int notice_update) {
        this.notice_update = notice_update;
        return this;
    }

    public int getLast_read() {
        return last_read;
    }

    public void setLast_read(int last_read) {
        this.last_read = last_read;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getAge_type() {
        return age_type;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getContract_id() {
        return contract_id;
    }

    public int getContract_type() {
        return contract_type;
    }

    public int getCopyright_id() {
        return copyright_id;
    }

    public void setCopyright_id(int copyright_id) {
        this.copyright_id = copyright_id;
    }

    public int getContract_area() {
        return contract_area;
    }

    public void setContract_area(int contract_area) {
        this.contract_area = contract_area;
    }

    public int getCopyright_novel_id() {
        return copyright_novel_id;
    }

    public void setCopyright_novel_id(int copyright_novel_id) {
        this.copyright_novel_id = copyright_novel_id;
    }

    public int getContract_start_time() {
        return contract_start_time;
    }

    public void setContract_start_time(int contract_start_time) {
        this.contract_start_time = contract_start_time;
    }

    public int getContract_end_time() {
        return contract_end_time;
    }

    public void setContract_end_time(int contract_end_time) {
        this.contract_end_time = contract_end_time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getFirst_words_num() {
        return first_words_num;
    }

    public void setFirst_words_num(int first_words_num) {
        this.first_words_num = first_words_num;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getPost_type() {
        return post_type;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public String getVertical_image_url() {
        return vertical_image_url;
    }

    public void setVertical_image_url(String vertical_image_url) {
        this.vertical_image_url = vertical_image_url;
    }

    public String getUpdate_format() {
        return update_format;
    }

    public void setUpdate_format(String update_format) {
        this.update_format = update_format;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getPay_words_num() {
        return pay_words_num;
    }

    public void setPay_words_num(int pay_words_num) {
        this.pay_words_num = pay_words_num;
    }

    public int getPay_price() {
        return pay_price;
    }

    public void setPay_price(int pay_price) {
        this.pay_price = pay_price;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getRecommend_word() {
        return recommend_word;
    }

    public void setRecommend_word(String recommend_word) {
        this.recommend_word = recommend_word;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public int getPublish() {
        return publish;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public int getRecom_type() {
        return recom_type;
    }

    public void setRecom_type(int recom_type) {
        this.recom_type = recom_type;
    }

    public int getLast_words_num() {
        return last_words_num;
    }

    public void setLast_words_num(int last_words_num) {
        this.last_words_num = last_words_num;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getShare_proportion() {
        return share_proportion;
    }

    public void setShare_proportion(int share_proportion) {
        this.share_proportion = share_proportion;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public NovelPayBean getPay() {
        return pay;
    }

    public void setPay(NovelPayBean pay) {
        this.pay = pay;
    }

    public String getUpdate_value() {
        return update_value;
    }

    public void setUpdate_value(String update_value) {
        this.update_value = update_value;
    }

    public OfferBean getOffer() {
        return offer;
    }

    public void setOffer(OfferBean offer) {
        this.offer = offer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<NovelDetailChildBean> getSimilar() {
        return similar;
    }

    public void setSimilar(List<NovelDetailChildBean> similar) {
        this.similar = similar;
    }

    public List<NovelDetailChildBean> getTag_recommend() {
        return tag_recommend;
    }

    public void setTag_recommend(List<NovelDetailChildBean> tag_recommend) {
        this.tag_recommend = tag_recommend;
    }

    /**
     * Replaces the initial 1. Because the adapter reads getItemType() when it asks for a row's
     * view type, a change made after the row is shown appears only when the adapter queries that
     * row again.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Satisfies MultiItemEntity. The multi-type adapter maps this value to a layout registered
     * with it, so every value returned here needs a matching registration there.
     */
    @Override
    public int getItemType() {
        return itemType;
    }


    /**
     * Offer details nested under the offer key. type and price are int and start_time and end_time
     * are long, all 0 when absent, and nothing here compares start_time with end_time.
     */
    public static class OfferBean implements Serializable {

        private int type;
        private int price;
        private long start_time;
        private long end_time;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public long getFavorites() {
        return favorites;
    }

    public void setFavorites(long favorites) {
        this.favorites = favorites;
    }

    public int getIs_publish() {
        return is_publish;
    }

    public void setIs_publish(int is_publish) {
        this.is_publish = is_publish;
    }

    public void setAge_type(int age_type) {
        this.age_type = age_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public int getMax_words_num() {
        return max_words_num;
    }

    public void setMax_words_num(int max_words_num) {
        this.max_words_num = max_words_num;
    }

    public void setContract_id(String contract_id) {
        this.contract_id = contract_id;
    }

    public void setContract_type(int contract_type) {
        this.contract_type = contract_type;
    }

    public long getWords() {
        return words;
    }

    public void setWords(long words) {
        this.words = words;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }


    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getWords_num() {
        return words_num;
    }

    public void setWords_num(int words_num) {
        this.words_num = words_num;
    }

    public int getReads() {
        return reads;
    }

    public void setReads(int reads) {
        this.reads = reads;
    }

    public int getShares() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    /**
     * Filled independently of last_chapter and last_chapter_title, so one of the three can be set
     * while the others are 0 or null.
     */
    public int getLast_chapter_id() {
        return last_chapter_id;
    }

    public void setLast_chapter_id(int last_chapter_id) {
        this.last_chapter_id = last_chapter_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns id, not _id; get_id reads the other field.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLast_chapter_title() {
        return last_chapter_title;
    }

    public void setLast_chapter_title(String last_chapter_title) {
        this.last_chapter_title = last_chapter_title;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public NovelDetailChildBean getLast_chapter() {
        return last_chapter;
    }

    public void setLast_chapter(NovelDetailChildBean last_chapter) {
        this.last_chapter = last_chapter;
    }

    public List<NovelAuthorBean> getAuthor() {
        return author;
    }

    public void setAuthor(List<NovelAuthorBean> author) {
        this.author = author;
    }

    public NovelAuthorBean getCopyright() {
        return copyright;
    }

    public void setCopyright(NovelAuthorBean copyright) {
        this.copyright = copyright;
    }

}
