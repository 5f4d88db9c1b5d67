/*
 * Mutable record of a list of URLs, an int count and a time string, all with getters and setters.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class DownloadBean implements Serializable {
    private List<String> urls;
    /**
     * Set separately from urls, so it is not kept equal to urls.size().
     */
    private int count;
    private String time;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
