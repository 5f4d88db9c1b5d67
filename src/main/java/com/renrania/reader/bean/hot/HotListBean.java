/*
 * One section of the hot page: layout and image type, heading text, an optional work or category
 * link, and the items it shows. Unlike the other fields, list, subscribe, type_gdt_ad and the
 * reported flag can change after parsing, so a section's items can be replaced in place.
 */
package com.renrania.reader.bean.hot;

import java.io.Serializable;
import java.util.List;

public class HotListBean implements Serializable {
    private int type;
    private int image_type;
    private String title;
    private String description;
    private String icon;
    private String content;
    private String comic_works_id;
    private int category_id;
    private String category_name;
    private int exchange;
    private int type_gdt_ad;
    private List<HotListItemBean> list;
    private boolean subscribe;
    /**
     * Starts true; setReportedData only turns it false and nothing here turns it back, so it is a
     * one-way flag per object. A parser writing fields directly could still set it if the reply
     * has an isReportedData key.
     */
    private boolean isReportedData = true;

    public int getType() {
        return type;
    }

    public int getImage_type() {
        return image_type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getComic_works_id() {
        return comic_works_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getExchange() {
        return exchange;
    }

    public int getType_gdt_ad() {
        return type_gdt_ad;
    }

    /**
     * Returns this so the call can be chained.
     */
    public HotListBean setType_gdt_ad(int type_gdt_ad) {
        this.type_gdt_ad = type_gdt_ad;
        return this;
    }

    public List<HotListItemBean> getList() {
        return list;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getList().
     */
    public void setList(List<HotListItemBean> list) {
        this.list = list;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isReportedData() {
        return isReportedData;
    }

    public void setReportedData() {
        isReportedData = false;
    }
}
