/*
 * Holds a title, a description, an image_url and a work_id, all read-only strings; because work_id
 * is text, a numeric id must be parsed before it can be used as an int.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class HotCategoryInfoBean implements Serializable {
    private String title;
    private String description;
    private String image_url;
    private String work_id;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getWork_id() {
        return work_id;
    }
}
