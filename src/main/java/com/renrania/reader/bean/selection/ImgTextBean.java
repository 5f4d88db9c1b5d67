/*
 * Image-and-text entry for the selection page: a type, content, a work id, title, icon, image,
 * background, and the work's own title and description. All are read-only; type reads as 0 when
 * absent and the strings as null.
 */
package com.renrania.reader.bean.selection;

import java.io.Serializable;

public class ImgTextBean implements Serializable {
    private int type;
    private String content;
    private String comic_works_id;
    private String title;
    private String icon;
    private String image;
    private String background;
    private String works_title;
    private String works_desc;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getComic_works_id() {
        return comic_works_id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getBackground() {
        return background;
    }

    public String getWorks_title() {
        return works_title;
    }

    public String getWorks_desc() {
        return works_desc;
    }
}
