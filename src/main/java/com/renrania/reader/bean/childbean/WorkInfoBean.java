/*
 * Holds one work's data as parsed from a server payload and also serves as a row in a multi-type
 * RecyclerView adapter through getItemType. Nearly every member is a plain getter or setter over
 * its own field, so the methods share no logic beyond the stored values. There are three
 * exceptions: getId rewrites the stored id text into an integer string on each call,
 * setNotice_update returns the bean for chaining, and setReportedData can only clear its flag. The
 * checkBox and isReportedData flags carry selection and reporting state through their own methods.
 * The recommend_works and same_tag_works lists nest further WorkInfoBean instances, so one object
 * can carry a tree of works.
 */
package com.renrania.reader.bean.childbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a member changes that value, and copies serialized earlier then fail to
 * read back with InvalidClassException. When the bean is written, every non-null field must itself
 * be serializable at runtime, or writeObject throws NotSerializableException. That includes the
 * nested beans, the lists and the maps.
 */
public class WorkInfoBean implements Serializable, MultiItemEntity {

    /**
     * 帖子: 1。作品:2
     */
    private String post_type;
    /**
     * 作品列表信息
     */

    private String work_id;
    private String title;
    private String description;
    private String cover_image_url;
    private String vertical_image_url;
    private AuthorInfoBean author;
    private String author_id;
    private PayBean pay;
    private int status;
    private int notice_update;
    private int favorite_way;
    private int pay_type;
    private int pay_status;
    private int favorites;
    private int rank_list_sort;
    private String update;
    private int words_num;
    /**
     * These counters are kept as String, unlike favorites and order_count, which are int. Any
     * arithmetic or comparison on them needs the caller to parse the text and to handle a null or
     * non-numeric value.
     */
    private String likes;
    private String reads;
    private String shares;
    private String subscribes;
    private int is_favorite;
    private String listorder;
    private int last_read;
    private String last_comic_id;
    private String last_comic_title;
    private String comments;
    private int rank_type;
    private String update_text;
    private int publish;
    private UserInfoBean user;
    private String wait_unlock_time;
    private String unlock_free;
    private String member_free_type;
    private String member_free_end_time;
    /**
     * These maps, like users and week_update, have no initializer, so they stay null until set.
     * Read them with a null check.
     */
    private Map<String, String> reward;
    private Map<String, String> tag;
    private ArrayList<UserInfoBean> users;
    private String desc;
    private String cate_name;

    /**
     * The list starts empty, so a fresh bean never returns null from getComics. A setter can still
     * replace it with null or with a caller's list.
     */
    private List<ComicInfoBean> comics = new ArrayList<>();
    private String rank_name;
    private String end_comic_title;
    private ArrayList<String> week_update;
    /**
     * Each nested WorkInfoBean starts with its own empty lists, so a recommendation can carry
     * recommendations of its own. Serializing the outer bean writes this whole tree.
     */
    private List<WorkInfoBean> recommend_works = new ArrayList<>();
    private List<WorkInfoBean> same_tag_works = new ArrayList<>();

    /**
     * Gson fills this field from either the "cate" key or the "category" key. When the bean is
     * written back out, Gson uses "cate".
     */
    @SerializedName(value = "cate", alternate = {"category"})
    private Map<String, String> cate;

    private String url;

    /**
     * 书籍内容
     */
    private String id;
    private String create_time;
    private String update_time;
    private String first_words_num;
    private int last_words_num;

    private String recommend_word;//	string	推荐语

    private int recommend_tag;//	int	推荐标签，0不需要推荐，1推荐
    private int order_count;//	int	订单数
    private int type_provider_mm;//	int	是否自动更新 0 自动更新 1 不自动更新
    private String reward_image_url;//打赏图片
    /**
     * The adapter reads this value through getItemType to pick a row layout. A bean that is never
     * given a type renders as type 1.
     */
    private int itemType = 1;

    /**
     * 用于选择
     */
    private boolean checkBox;
    /**
     * 用于标记上报
     */
    private boolean isReportedData = true;


    public List<ComicInfoBean> getComics() {
        return comics;
    }

    /**
     * The list is stored by reference with no copy and no null check. Later changes the caller
     * makes to the same list show up in this bean, and passing null undoes the empty-list default.
     */
    public void setComics(List<ComicInfoBean> comics) {
        this.comics = comics;
    }

    public PayBean getPay() {
        return pay;
    }

    public void setPay(PayBean pay) {
        this.pay = pay;
    }

    public String getRecommend_word() {
        return recommend_word;
    }

    public void setRecommend_word(String recommend_word) {
        this.recommend_word = recommend_word;
    }

    /**
     * Starts false and changes only through setCheckBox. This lets a list keep each row's
     * selection inside the row's own bean.
     */
    public boolean isCheckBox() {
        return checkBox;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }

    public String getLast_comic_id() {
        return last_comic_id;
    }

    public void setLast_comic_id(String last_comic_id) {
        this.last_comic_id = last_comic_id;
    }

    public String getLast_comic_title() {
        return last_comic_title;
    }

    public void setLast_comic_title(String last_comic_title) {
        this.last_comic_title = last_comic_title;
    }

    /**
     * Returned exactly as stored, unlike getId, which reformats its value. A numeric work_id such
     * as "12.0" therefore stays "12.0" here.
     */
    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This implements MultiItemEntity from the adapter library. The multi-type adapter calls it
     * for each row to decide which registered layout to inflate.
     */
    @Override
    public int getItemType() {
        return itemType;
    }


    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getVertical_image_url() {
        return vertical_image_url;
    }

    public void setVertical_image_url(String vertical_image_url) {
        this.vertical_image_url = vertical_image_url;
    }

    public String getMember_free_type() {
        return member_free_type;
    }

    public void setMember_free_type(String member_free_type) {
        this.member_free_type = member_free_type;
    }

    public AuthorInfoBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfoBean author) {
        this.author = author;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNotice_update() {
        return notice_update;
    }

    /**
     * Unlike the other setters, this one returns the bean, so calls can be chained, for example
     * bean.setNotice_update(1).getTitle().
     */
    public WorkInfoBean setNotice_update(int notice_update) {
        this.notice_update = notice_update;
        return this;
    }

    public int getFavorite_way() {
        return favorite_way;
    }

    public void setFavorite_way(int favorite_way) {
        this.favorite_way = favorite_way;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getRank_list_sort() {
        return rank_list_sort;
    }

    public void setRank_list_sort(int rank_list_sort) {
        this.rank_list_sort = rank_list_sort;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public int getWords_num() {
        return words_num;
    }

    public void setWords_num(int words_num) {
        this.words_num = words_num;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getReads() {
        return reads;
    }

    public void setReads(String reads) {
        this.reads = reads;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public String getSubscribes() {
        return subscribes;
    }

    public void setSubscribes(String subscribes) {
        this.subscribes = subscribes;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getListorder() {
        return listorder;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public int getLast_read() {
        return last_read;
    }

    public void setLast_read(int last_read) {
        this.last_read = last_read;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getRank_type() {
        return rank_type;
    }

    public void setRank_type(int rank_type) {
        this.rank_type = rank_type;
    }

    public String getUpdate_text() {
        return update_text;
    }

    public void setUpdate_text(String update_text) {
        this.update_text = update_text;
    }

    public int getPublish() {
        return publish;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    /**
     * Returns the live list or null, because the field has no default. Changes made through the
     * returned list alter this bean.
     */
    public ArrayList<UserInfoBean> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UserInfoBean> users) {
        this.users = users;
    }

    /**
     * desc and description are separate fields with no fallback between them. Filling one leaves
     * the other null.
     */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public String getEnd_comic_title() {
        return end_comic_title;
    }

    public void setEnd_comic_title(String end_comic_title) {
        this.end_comic_title = end_comic_title;
    }

    /**
     * The returned list is the bean's own instance, so adding to or clearing it changes this bean
     * directly.
     */
    public List<WorkInfoBean> getRecommend_works() {
        return recommend_works;
    }

    public void setRecommend_works(List<WorkInfoBean> recommend_works) {
        this.recommend_works = recommend_works;
    }

    public List<WorkInfoBean> getSame_tag_works() {
        return same_tag_works;
    }

    public void setSame_tag_works(List<WorkInfoBean> same_tag_works) {
        this.same_tag_works = same_tag_works;
    }

    public Map<String, String> getCate() {
        return cate;
    }

    public void setCate(Map<String, String> cate) {
        this.cate = cate;
    }

    public Map<String, String> getTag() {
        return tag;
    }

    public void setTag(Map<String, String> tag) {
        this.tag = tag;
    }

    public String getId() {
        // The raw id is parsed as a double and cut to a long, so "123.0" and "1e2" come back as
        // "123" and "100", and "12.9" as "12". A null id returns null and
        // non-numeric text throws NumberFormatException. Values beyond the long range come back
        // clamped to Long.MAX_VALUE or MIN_VALUE. The field keeps the raw string; only this
        // getter normalizes it.
        if (id == null) {
            return null;
        }
        // Parsing through a double keeps only about 15 to 17 significant digits. For example,
        // "9007199254740993" comes back as "9007199254740992". Negative fractions cut toward zero,
        // so "-12.9" gives "-12". Leading and trailing whitespace is trimmed, so " 42 " gives
        // "42". The text "NaN" parses and gives "0".
        return String.valueOf(Double.valueOf(id).longValue());
    }

    /**
     * The text is stored without checks. Malformed input surfaces as an exception only later, when
     * getId is called, and not here.
     */
    public void setId(String id) {
        this.id = id;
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

    public String getFirst_words_num() {
        return first_words_num;
    }

    public void setFirst_words_num(String first_words_num) {
        this.first_words_num = first_words_num;
    }

    /**
     * This count is an int while first_words_num is a String. Comparing the two needs a conversion
     * on the caller's side.
     */
    public int getLast_words_num() {
        return last_words_num;
    }

    public void setLast_words_num(int last_words_num) {
        this.last_words_num = last_words_num;
    }

    public String getRank_name() {
        return rank_name;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWait_unlock_time() {
        return wait_unlock_time;
    }

    public void setWait_unlock_time(String wait_unlock_time) {
        this.wait_unlock_time = wait_unlock_time;
    }

    public Map<String, String> getReward() {
        return reward;
    }

    public void setReward(Map<String, String> reward) {
        this.reward = reward;
    }

    public int getType_provider_mm() {
        return type_provider_mm;
    }

    public void setType_provider_mm(int type_provider_mm) {
        this.type_provider_mm = type_provider_mm;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public String getReward_image_url() {
        return reward_image_url;
    }

    public void setReward_image_url(String reward_image_url) {
        this.reward_image_url = reward_image_url;
    }

    public String getUnlock_free() {
        return unlock_free;
    }

    public void setUnlock_free(String unlock_free) {
        this.unlock_free = unlock_free;
    }

    public String getMember_free_end_time() {
        return member_free_end_time;
    }

    public void setMember_free_end_time(String member_free_end_time) {
        this.member_free_end_time = member_free_end_time;
    }

    public ArrayList<String> getWeek_update() {
        return week_update;
    }

    public void setWeek_update(ArrayList<String> week_update) {
        this.week_update = week_update;
    }

    /**
     * Returns true from construction until setReportedData is called, then false for the rest of
     * the bean's life. Both serialized copies and copies from Gson parsing carry whichever value
     * the flag held.
     */
    public boolean isReportedData() {
        return isReportedData;
    }

    /**
     * One-way switch: it takes no argument and always sets false. No method sets the flag back to
     * true, so calling it again has no further effect.
     */
    public void setReportedData() {
        isReportedData = false;
    }
}
