/*
 * Holds six strings, id, type, content, image, icon and comic_works_id, each exposed through a
 * getter with no setter, so the values stay as first set and a missing one reads as null.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class HomeAlertBean implements Serializable {
    private String id;
    private String type;
    private String content;
    private String image;
    private String icon;
    private String comic_works_id;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public String getComic_works_id() {
        return comic_works_id;
    }
}
