/*
 * Carries the result of a purchase: the coins charged and the coins left, a reading card expiry, a
 * purchase flag, and an offer prompt reused from NovelDetailChildBean. It has no objectFromData
 * and is filled as a nested part of other beans such as BookChapterBean.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;

public class NovelPayBean implements Serializable {
    private int price;//本次支出金币

    private int total_coins;//账户剩余金币

    private long read_expire;//阅读挑战卡过期时间

    /**
     * Kept as a raw int with no boolean helper, so callers compare the value themselves.
     */
    private int is_pay;//是否已购买

    private NovelDetailChildBean.OfferBean offer;//购买提示

    public int getIs_pay() {
        return is_pay;
    }

    public NovelDetailChildBean.OfferBean getOffer() {
        return offer;
    }

    public int getPrice() {
        return price;
    }

    public long getRead_expire() {
        return read_expire;
    }

    public int getTotal_coins() {
        return total_coins;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public void setOffer(NovelDetailChildBean.OfferBean offer) {
        this.offer = offer;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRead_expire(long read_expire) {
        this.read_expire = read_expire;
    }

    public void setTotal_coins(int total_coins) {
        this.total_coins = total_coins;
    }
}
