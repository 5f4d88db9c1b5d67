/*
 * Holds a title, a topic id, a vertical image URL and a UserBean. Compared with TopicBean, it has
 * a vertical image URL and lacks the description and cover image.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class TopicsBean implements Serializable {
    private String title;
    private String topic_id;
    private String vertical_image_url;
    private UserBean user;

    public String getTitle() {
        return title;
    }

    public String getVertical_image_url() {
        return vertical_image_url;
    }

    public UserBean getUser() {
        return user;
    }

    public String getTopic_id() {
        return topic_id;
    }
}
