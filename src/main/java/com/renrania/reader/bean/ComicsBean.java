/*
 * Read-only summary of one comic: title, id and cover URL strings plus its topic and user records,
 * exposed through getters only with no setters.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class ComicsBean implements Serializable {
    private String title;
    private String comic_id;
    private String cover_image_url;
    private TopicBean topic;
    private UserBean user;

    public String getTitle() {
        return title;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public TopicBean getTopic() {
        return topic;
    }

    public UserBean getUser() {
        return user;
    }

    public String getComic_id() {
        return comic_id;
    }
}
