/*
 * Holds four strings, title, desc, img and url, each read through its own getter with no setter;
 * any missing one reads as null.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class WebAppShareBean implements Serializable {
    private String title;
    private String desc;
    private String img;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
