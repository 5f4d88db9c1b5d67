/*
 * Holds one item's id, image and thumbnail URLs, thumbnail size, like count, download value and
 * liked state. Only the liked state, the like count and the download value have setters. Those
 * three can be updated in place, while the rest stay as populated.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class TelfareBean implements Serializable {
    private String welfare_id;
    private String image;
    private String thumb;
    /**
     * Width and height are Strings, so any layout arithmetic needs them parsed first.
     */
    private String thumb_width;
    private String thumb_height;
    private String likes_count;
    private String download;
    private int is_liked;

    public String getWelfare_id() {
        return welfare_id;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getThumb_width() {
        return thumb_width;
    }

    public String getThumb_height() {
        return thumb_height;
    }

    public String getLikes_count() {
        return likes_count;
    }

    public String getDownload() {
        return download;
    }

    public int getIs_liked() {
        return is_liked;
    }

    /**
     * Setting is_liked does not change likes_count, so callers must update both to keep them
     * consistent.
     */
    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
