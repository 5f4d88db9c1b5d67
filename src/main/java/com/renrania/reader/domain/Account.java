/*
 * Serializable profile data: a Name holding the nickname, sex and birthday as text, an Address of
 * state and city, and a Favorites object, each kept behind plain getters and setters with no
 * checks.
 */
package com.renrania.reader.domain;

import java.io.Serializable;

public class Account implements Serializable {
    private Name name;
    private String sex;
    /**
     * The birthday is held as a string, and no date format is enforced here.
     */
    private String birthday;
    private Address address;
    private Favorites favorites;

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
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

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Favorites getFavorites() {
        return favorites;
    }

    public void setFavorites(Favorites favorites) {
        this.favorites = favorites;
    }

    /**
     * Name wraps only the nickname, so an account without a Name object returns null from getName
     * rather than an empty nickname.
     */
    public static class Name implements Serializable {
        private String nickname;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * Address keeps state and city as free text; neither is validated or normalized.
     */
    public static class Address implements Serializable {
        private String state;
        private String city;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
