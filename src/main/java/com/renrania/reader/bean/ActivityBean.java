/*
 * Holds one activity record that Gson decodes from JSON. Each private field is filled from the
 * JSON key with the same name, so renaming a field quietly stops it being populated.
 * objectFromData builds the whole graph in one call, including the nested UserBean and each
 * CardBean in card_list. The getters and setters only read and write fields, with no checks.
 * ActivityBean, UserBean and CardBean all implement Serializable, so an instance can be passed
 * whole through Java serialization.
 */
package com.renrania.reader.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ActivityBean implements Serializable {

    /**
     * When the JSON omits their key, type, the *_num counts and the *_status ints stay 0 and the
     * String fields stay null, because Gson leaves unmatched fields at their defaults.
     */
    private int type;
    private String title;
    private String description;
    /**
     * start_time and end_time are kept as the raw strings from the JSON; nothing here parses or
     * compares them.
     */
    private String start_time;
    private String end_time;
    /**
     * Stays null when the JSON has no user object, so code calling getUser() needs a null check
     * before reading receive or mmcode.
     */
    private UserBean user;
    private String detail_type;
    private String detail_content;
    private int day_get_num;
    private int init_get_num;
    private String status;
    private int day_get_status;
    private int init_get_status;
    private String id;
    private String invite_cover_img;
    private int img_view_status;
    private int img_download_status;
    /**
     * A CardBean can itself carry an activity of type ActivityBean, so the two types can nest
     * inside each other.
     */
    private List<CardBean> card_list;

    /**
     * Parses str with a new Gson instance on each call. Malformed JSON makes Gson throw
     * JsonSyntaxException, and a null str returns null rather than an object.
     */
    public static ActivityBean objectFromData(String str) {
        return new Gson().fromJson(str, ActivityBean.class);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getDetail_type() {
        return detail_type;
    }

    public void setDetail_type(String detail_type) {
        this.detail_type = detail_type;
    }

    public String getDetail_content() {
        return detail_content;
    }

    public void setDetail_content(String detail_content) {
        this.detail_content = detail_content;
    }

    public int getDay_get_num() {
        return day_get_num;
    }

    public void setDay_get_num(int day_get_num) {
        this.day_get_num = day_get_num;
    }

    public int getInit_get_num() {
        return init_get_num;
    }

    public void setInit_get_num(int init_get_num) {
        this.init_get_num = init_get_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDay_get_status() {
        return day_get_status;
    }

    public void setDay_get_status(int day_get_status) {
        this.day_get_status = day_get_status;
    }

    public int getInit_get_status() {
        return init_get_status;
    }

    public void setInit_get_status(int init_get_status) {
        this.init_get_status = init_get_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvite_cover_img() {
        return invite_cover_img;
    }

    public void setInvite_cover_img(String invite_cover_img) {
        this.invite_cover_img = invite_cover_img;
    }

    public int getImg_view_status() {
        return img_view_status;
    }

    public void setImg_view_status(int img_view_status) {
        this.img_view_status = img_view_status;
    }

    public int getImg_download_status() {
        return img_download_status;
    }

    public void setImg_download_status(int img_download_status) {
        this.img_download_status = img_download_status;
    }

    public List<CardBean> getCard_list() {
        return card_list;
    }

    public void setCard_list(List<CardBean> card_list) {
        this.card_list = card_list;
    }

    /**
     * Per-user values nested under the activity's user key. Like the outer class, it is filled by
     * field name, so its ints default to 0 and chance_unused to null when absent.
     */
    public static class UserBean implements Serializable {

        private int receive;
        private int receive_num;
        private int mmcode;
        /**
         * Unlike the other user fields this is a String, so Gson keeps a numeric JSON value here
         * as its text form, for example 3 becomes "3".
         */
        private String chance_unused;

        /**
         * Parses a user object on its own, for callers that hold only that JSON fragment rather
         * than a whole activity.
         */
        public static UserBean objectFromData(String str) {
            return new Gson().fromJson(str, UserBean.class);
        }

        public int getReceive() {
            return receive;
        }

        public void setReceive(int receive) {
            this.receive = receive;
        }

        public int getReceive_num() {
            return receive_num;
        }

        public void setReceive_num(int receive_num) {
            this.receive_num = receive_num;
        }

        public int getMmcode() {
            return mmcode;
        }

        public void setMmcode(int mmcode) {
            this.mmcode = mmcode;
        }

        public String getChance_unused() {
            return chance_unused;
        }

        public void setChance_unused(String chance_unused) {
            this.chance_unused = chance_unused;
        }
    }
}
