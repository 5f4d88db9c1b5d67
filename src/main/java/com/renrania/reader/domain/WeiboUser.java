/*
 * Serializable user with id, screen name and profile image URL as strings. The id is kept as text,
 * so it is compared as a string, never as a number.
 */
package com.renrania.reader.domain;

import java.io.Serializable;

public class WeiboUser implements Serializable {
    private String idstr;
    private String screen_name;
    private String profile_image_url;

    public String getIdstr() {
        return idstr;
    }

    public void setIdstr(String idstr) {
        this.idstr = idstr;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }
}
