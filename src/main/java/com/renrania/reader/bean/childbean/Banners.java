/*
 * Holds an int ad_type and four strings; only ad_type can be changed, through a setter that
 * returns the same object.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class Banners implements Serializable {
    private int ad_type;
    private String type;
    private String banner_content;
    private String banner_image_url;
    private String comic_works_id;

    public int getAd_type() {
        return ad_type;
    }

    /**
     * Returning this lets calls chain: new Banners().setAd_type(2).getAd_type() yields 2 on the
     * one instance.
     */
    public Banners setAd_type(int ad_type) {
        this.ad_type = ad_type;
        return this;
    }

    public String getType() {
        return type;
    }

    public String getBanner_content() {
        return banner_content;
    }

    public String getBanner_image_url() {
        return banner_image_url;
    }

    public String getComic_works_id() {
        return comic_works_id;
    }
}
