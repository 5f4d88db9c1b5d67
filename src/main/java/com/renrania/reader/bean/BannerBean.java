/*
 * Response holding a list of banners plus a top-level ad image URL and topic id; code and msg have
 * no getters.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class BannerBean implements Serializable {
    private int code;
    private String msg;
    private String ad_image_url;
    private String topic_id;
    private List<Banners> data;

    public String getAd_image_url() {
        return ad_image_url;
    }

    public List<Banners> getData() {
        return data;
    }

    /**
     * One banner entry; only ad_type can be changed after creation.
     */
    public static class Banners implements Serializable {
        private int ad_type;
        private String type;
        private String banner_content;
        private String banner_image_url;

        public int getAd_type() {
            return ad_type;
        }

        /**
         * Returns this so the call can be chained, for example new Banners().setAd_type(1) yields
         * the same instance with ad_type 1.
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
    }

    public String getTopic_id() {
        return topic_id;
    }
}
