/*
 * Activity entry with an int type, text content, an image address and a work id; all read-only and
 * left null or 0 when absent.
 */
package com.renrania.reader.bean.selection;

import java.io.Serializable;

public class ActivityBean implements Serializable {
    private int type;
    private String content;
    private String image;
    private String comic_works_id;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getComic_works_id() {
        return comic_works_id;
    }
}
