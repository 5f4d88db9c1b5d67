/*
 * User profile model: id and token, phone, editable profile fields, membership data, counters,
 * three follow flags, the last read comic, and the user's posts and works. Setters exist only for
 * nickname, avatar, sex, birthday, province, city, signature and the three follow flags; the other
 * fields stay as filled. setNickname returns this for chaining while the other setters return
 * void.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;
import java.util.List;

public class UserInfoBean implements Serializable {
    private String id;
    /**
     * An int, unlike id, which is a string.
     */
    private int mmcode;
    /**
     * Token and phone sit in the same Serializable object as the public profile, so serializing
     * it, for example through ACache.put, writes them along with the rest.
     */
    private String token;
    private String phone;
    private String nickname;
    private String avatar;
    private String sex;
    private String birthday;
    private String province;
    private String city;
    private String signature;
    /**
     * Kept as text here, while PostsBean holds its creation time as a long.
     */
    private String create_time;
    private String reg_type;
    private String group;
    private String group_name;
    private String member_type;
    private String member_level;
    private String auth_info;
    /**
     * fans and focus counts are strings, so arithmetic on them needs parsing.
     */
    private String fans;
    private String focus;
    /**
     * A string flag, not an int like the follow flags.
     */
    private String is_new;
    private int sync_favorite;
    /**
     * is_follow, is_follow1 and is_follow2 are three separate int flags, each with its own setter;
     * setting one never touches the others.
     */
    private int is_follow;
    private int is_follow1;
    private int is_follow2;
    private String last_comic;
    private String last_comic_title;
    /**
     * posts and works are returned as stored, null when never set; PostsBean itself holds a
     * UserInfoBean, so the types refer to each other.
     */
    private List<PostsBean> posts;
    private List<WorkInfoBean> works;

    public String getId() {
        return id;
    }

    public int getMmcode() {
        return mmcode;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns this so the call can be chained, unlike the void setters that follow.
     */
    public UserInfoBean setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getReg_type() {
        return reg_type;
    }

    public String getGroup() {
        return group;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getMember_type() {
        return member_type;
    }

    public String getMember_level() {
        return member_level;
    }

    public String getAuth_info() {
        return auth_info;
    }

    public String getFans() {
        return fans;
    }

    public String getFocus() {
        return focus;
    }

    public String getIs_new() {
        return is_new;
    }

    public int getSync_favorite() {
        return sync_favorite;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_follow1() {
        return is_follow1;
    }

    public void setIs_follow1(int is_follow1) {
        this.is_follow1 = is_follow1;
    }

    public int getIs_follow2() {
        return is_follow2;
    }

    public void setIs_follow2(int is_follow2) {
        this.is_follow2 = is_follow2;
    }

    public String getLast_comic() {
        return last_comic;
    }

    public String getLast_comic_title() {
        return last_comic_title;
    }

    public List<PostsBean> getPosts() {
        return posts;
    }

    public List<WorkInfoBean> getWorks() {
        return works;
    }
}
