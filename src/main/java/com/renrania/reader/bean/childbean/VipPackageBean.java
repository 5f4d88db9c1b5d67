/*
 * One membership package offer with id, title, a recommend flag and the original and current
 * price. Prices and the flag are strings, so comparing or showing a discount means parsing them
 * first.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class VipPackageBean implements Serializable {
    private String id;
    private String title;
    private String is_recom;
    private String original_price;
    private String current_price;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_recom() {
        return is_recom;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getCurrent_price() {
        return current_price;
    }
}
