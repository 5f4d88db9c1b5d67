/*
 * Holds an id, an int type, two titles, three int coin counts and a list of GoodsBean items, and
 * it serves as the payload of MineAccountBean. No setters exist, so each value reads as its
 * default (0 or null) unless populated.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.GoodsBean;

import java.io.Serializable;
import java.util.List;

public class PriceListBean implements Serializable {
    private String id;
    private int type;
    private String title;
    private String alert_title;
    /**
     * The coin counts are plain ints, so sums computed by callers wrap around past
     * Integer.MAX_VALUE.
     */
    private int coins;
    private int give_coins;
    private int expire_coins;
    private List<GoodsBean> goods;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAlert_title() {
        return alert_title;
    }

    public int getCoins() {
        return coins;
    }

    public int getGive_coins() {
        return give_coins;
    }

    public int getExpire_coins() {
        return expire_coins;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }
}
