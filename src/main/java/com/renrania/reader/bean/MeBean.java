/*
 * Mutable profile record of seven strings: phone, sex, nickname, avatar, birthday, province and
 * city, each with a getter and a setter.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class MeBean implements Serializable {
    private String phone;
    /**
     * Kept as a String, so any coding of its values is left to callers.
     */
    private String sex;
    private String nickname;
    private String avatar;
    /**
     * A String rather than a date type, so formatting and parsing are left to callers.
     */
    private String birthday;
    /**
     * Province and city are plain strings, not CityModel records.
     */
    private String province;
    private String city;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
