/*
 * Holds one item with an int id, a price string, coins and give counts, an is_recom flag and a
 * local is_selectd flag.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class GoodsBean implements Serializable {
    private int id;
    private String price;
    private int coins;
    private int give;
    private int is_recom;
    /**
     * is_selectd starts false and only setIs_selectd changes it; price stays a string, so any
     * total needs parsing first.
     */
    private boolean is_selectd;

    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public int getCoins() {
        return coins;
    }

    public int getGive() {
        return give;
    }

    public int getIs_recom() {
        return is_recom;
    }

    public boolean isIs_selectd() {
        return is_selectd;
    }

    public void setIs_selectd(boolean is_selectd) {
        this.is_selectd = is_selectd;
    }
}
