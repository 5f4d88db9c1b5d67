/*
 * Read-only record of one app entry: title, description, cover image URL and download URL, with
 * getters only and no setters or constructor.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class AppBean implements Serializable {
    private String title;
    private String download_url;
    private String description;
    private String cover_image_url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public String getDownload_url() {
        return download_url;
    }
}
