/*
 * Read-only column record: a string title and id plus a list of TopicsBean entries, with getters
 * only.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class ColumnsBean implements Serializable {
    private String title;
    private String id;
    private List<TopicsBean> topics;

    public String getTitle() {
        return title;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }

    public String getId() {
        return id;
    }
}
