/*
 * One work in a selection block: id, title, description, image, word count text, a
 * string-to-string cate map and a one-way reported flag.
 */
package com.renrania.reader.bean.selection;

import java.io.Serializable;
import java.util.Map;

public class SWorksInfoBean implements Serializable {
    private String works_id;
    private String title;
    private String desc;
    private String image;
    private String first_words_num;
    /**
     * Keys and values are both strings; getCate returns the stored map itself, null when never
     * set.
     */
    private Map<String, String> cate;
    /**
     * True at creation; setReportedData sets it false and nothing here resets it.
     */
    private boolean isReportedData = true;

    public String getWorks_id() {
        return works_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getFirst_words_num() {
        return first_words_num;
    }

    public Map<String, String> getCate() {
        return cate;
    }

    public boolean isReportedData() {
        return isReportedData;
    }

    public void setReportedData() {
        isReportedData = false;
    }
}
