/*
 * One work shown in a hot section or reservation list: id, title, description, two image
 * addresses, word count text, publish time and favorite state. is_favorite is writable so it can
 * change after parsing.
 */
package com.renrania.reader.bean.hot;

import java.io.Serializable;

public class HotListItemBean implements Serializable {
    private String works_id;
    private String title;
    private String description;
    private String image_url;
    private String vertical_image_url;
    private String first_words_num;
    private long publish_time;
    private int is_favorite;
    /**
     * Same one-way flag as in HotListBean: true at creation, set false by setReportedData and
     * never back.
     */
    private boolean isReportedData = true;

    public String getWorks_id() {
        return works_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVertical_image_url() {
        return vertical_image_url;
    }

    public String getFirst_words_num() {
        return first_words_num;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isReportedData() {
        return isReportedData;
    }

    public void setReportedData() {
        isReportedData = false;
    }
}
