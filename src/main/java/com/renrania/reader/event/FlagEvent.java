/*
 * Event carrying two red-dot values, news and shakeNum. Both are Strings that stay null until set,
 * and the setters return this for chaining.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 小红点显示
 *
 */
public class FlagEvent implements Serializable {
    private String news;
    private String shakeNum;

    public String getNews() {
        return news;
    }

    public String getShakeNum() {
        return shakeNum;
    }

    public FlagEvent setNews(String news) {
        this.news = news;
        return this;
    }

    public FlagEvent setShakeNum(String shakeNum) {
        this.shakeNum = shakeNum;
        return this;
    }
}
