/*
 * Holds eight String fields: title, sub_title, description, nickname, url, cover_image_url,
 * weibocontent and words_num. Each has a getter and a setter. Unlike most beans in this package,
 * it has no code, msg or data wrapper, so callers can fill it field by field. No setter checks its
 * input, so null or empty values are stored exactly as given.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class ShareTextBean implements Serializable {
    private String title;
    private String sub_title;
    private String description;
    private String nickname;
    private String url;
    private String cover_image_url;
    private String weibocontent;
    /**
     * A String rather than a number, so any numeric use requires parsing by the caller.
     */
    private String words_num;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getWeibocontent() {
        return weibocontent;
    }

    public void setWeibocontent(String weibocontent) {
        this.weibocontent = weibocontent;
    }

    public String getWords_num() {
        return words_num;
    }

    public void setWords_num(String words_num) {
        this.words_num = words_num;
    }
}
