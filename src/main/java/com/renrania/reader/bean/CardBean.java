/*
 * Describes one card as decoded from JSON by Gson. Every JSON-backed field is a String, so counts
 * such as card_count, card_left and download_count must be parsed before any arithmetic. The
 * activity field links a card to a full ActivityBean, the same type whose card_list holds cards.
 * headerId is the only int field. It is set through its own setter and is filled from JSON only
 * when a headerId key is present.
 */
package com.renrania.reader.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 卡片详情
 */

public class CardBean implements Serializable {

    private String guide;
    private String create_time;
    private String url_type;
    private String active_id;
    /**
     * Count-like fields are text: Gson stores a JSON number such as 12 as "12", so
     * Integer.parseInt is needed, and an absent key leaves null rather than 0.
     */
    private String user_count;
    private String id;
    private String is_publish;
    private String comic_works_id;
    private String download_count;
    private String card_image;
    private String introduce;
    /**
     * is_publish and is_limit are strings as well, so compare them with equals on a String value,
     * not as ints.
     */
    private String is_limit;
    private String allow_count;
    private String start_time;
    private String card_count;
    private String card_param;
    private String card_left;
    private String add_user;
    private String reset_date;
    /**
     * Together with ActivityBean.card_list, this lets a card and its activity refer to each other.
     * Code that walks from a card to its activity's card_list can reach cards again.
     */
    private ActivityBean activity;

    /**
     * Parses str with a new Gson on each call. String fields missing from the JSON stay null and
     * headerId stays 0.
     */
    public static CardBean objectFromData(String str) {
        return new Gson().fromJson(str, CardBean.class);
    }

    /**
     * Declared after the factory, but Gson still fills it by name like every other field; it is 0
     * when the key is absent.
     */
    private int headerId;

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUrl_type() {
        return url_type;
    }

    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

    public String getActive_id() {
        return active_id;
    }

    public void setActive_id(String active_id) {
        this.active_id = active_id;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_publish() {
        return is_publish;
    }

    public void setIs_publish(String is_publish) {
        this.is_publish = is_publish;
    }

    public String getComic_works_id() {
        return comic_works_id;
    }

    public void setComic_works_id(String comic_works_id) {
        this.comic_works_id = comic_works_id;
    }

    public String getDownload_count() {
        return download_count;
    }

    public void setDownload_count(String download_count) {
        this.download_count = download_count;
    }

    public String getCard_image() {
        return card_image;
    }

    public void setCard_image(String card_image) {
        this.card_image = card_image;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIs_limit() {
        return is_limit;
    }

    public void setIs_limit(String is_limit) {
        this.is_limit = is_limit;
    }

    public String getAllow_count() {
        return allow_count;
    }

    public void setAllow_count(String allow_count) {
        this.allow_count = allow_count;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getCard_count() {
        return card_count;
    }

    public void setCard_count(String card_count) {
        this.card_count = card_count;
    }

    public String getCard_param() {
        return card_param;
    }

    public void setCard_param(String card_param) {
        this.card_param = card_param;
    }

    public String getCard_left() {
        return card_left;
    }

    public void setCard_left(String card_left) {
        this.card_left = card_left;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    public String getReset_date() {
        return reset_date;
    }

    public void setReset_date(String reset_date) {
        this.reset_date = reset_date;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }
}
