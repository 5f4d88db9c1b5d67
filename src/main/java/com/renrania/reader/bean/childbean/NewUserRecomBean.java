/*
 * Read-only record of one recommendation entry: title, description, tag name, image address, and a
 * link given as a url_type plus url_param pair. With no setters or constructor, the private fields
 * are filled only by reflection-based parsing or deserialization.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class NewUserRecomBean implements Serializable {
    private String title;
    private String description;
    private String tag_name;
    private String image_url;
    private String url_type;
    private String url_param;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getUrl_type() {
        return url_type;
    }

    public String getUrl_param() {
        return url_param;
    }
}
