/*
 * Holds a topic's title, id, description, cover image URL and a UserBean. TopicHomeBean and
 * TopicListBean import the childbean TopicBean instead of this class.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class TopicBean implements Serializable {
    private String title;
    private String topic_id;
    private String description;
    private String cover_image_url;
    private UserBean user;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public UserBean getUser() {
        return user;
    }

    public String getTopic_id() {
        return topic_id;
    }
}
