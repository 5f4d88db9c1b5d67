/*
 * Holds the payment details nested under pay in a comic record, parsed by Gson from JSON with each
 * field matched to the key of the same name. Missing int keys leave 0 and missing String keys
 * leave null, while price_list is parsed further into PriceListBean. objectFromData parses a
 * standalone JSON text into a new PayBean.
 */
package com.renrania.reader.bean.childbean;

import com.google.gson.Gson;
import com.renrania.reader.bean.PriceListBean;

import java.io.Serializable;

public class PayBean implements Serializable{
    private String pay_type;
    private int wait_words_num;
    /**
     * pay_words_num is a String while wait_words_num is an int, so comparing the two needs one of
     * them converted first.
     */
    private String pay_words_num;
    private int total_coins;
    private int price;
    private String pay_start_time;
    private String member_price_str;
    private String pay_status;

    /**
     * 0：免费 1：限免 2：付费
     */
    public int getWait_free() {
        return wait_free;
    }

    public void setWait_free(int wait_free) {
        this.wait_free = wait_free;
    }

    /**
     * Declared after its accessors; Gson matches by name, so its place in the class does not
     * change parsing.
     */
    private int wait_free;

    /**
     * 章节不限免 1，限免0
     */
    private int read_expire;
    private PriceListBean price_list;

    public int getRead_expire() {
        return read_expire;
    }

    public void setRead_expire(int read_expire) {
        this.read_expire = read_expire;
    }

    public PriceListBean getPrice_list() {
        return price_list;
    }

    public void setPrice_list(PriceListBean price_list) {
        this.price_list = price_list;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getMember_price_str() {
        return member_price_str;
    }

    public void setMember_price_str(String member_price_str) {
        this.member_price_str = member_price_str;
    }

    public String getPay_start_time() {
        return pay_start_time;
    }

    public void setPay_start_time(String pay_start_time) {
        this.pay_start_time = pay_start_time;
    }

    /**
     * Builds a new Gson per call; null input gives null and malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static PayBean objectFromData(String str) {

        return new Gson().fromJson(str, PayBean.class);
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public int getWait_words_num() {
        return wait_words_num;
    }

    public void setWait_words_num(int wait_words_num) {
        this.wait_words_num = wait_words_num;
    }

    public String getPay_words_num() {
        return pay_words_num;
    }

    public void setPay_words_num(String pay_words_num) {
        this.pay_words_num = pay_words_num;
    }

    public int getTotal_coins() {
        return total_coins;
    }

    public void setTotal_coins(int total_coins) {
        this.total_coins = total_coins;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
