/*
 * Holds an id, a name and an image_url, all as read-only strings, unlike CategoryFilterBean, which
 * keeps an int id.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class CategoryInfoBean implements Serializable {
    private String id;
    private String name;
    private String image_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }
}
