/*
 * Holds a title, a desc and an image_url, a j_type int with a j_content string, a comic_works_id
 * string and a one-way isReportedData switch.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;

public class NovelJumpBean implements Serializable {
    private String title;
    private String desc;
    private String image_url;
    private int j_type;
    private String j_content;
    private String comic_works_id;
    /**
     * Starts true; setReportedData() only ever sets it to false, so the switch cannot be reset on
     * this instance.
     */
    private boolean isReportedData = true;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getJ_type() {
        return j_type;
    }

    public String getJ_content() {
        return j_content;
    }

    public String getComic_works_id() {
        return comic_works_id;
    }

    public boolean isReportedData() {
        return isReportedData;
    }

    public void setReportedData() {
        isReportedData = false;
    }
}
