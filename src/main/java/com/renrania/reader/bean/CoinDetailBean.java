/*
 * Response whose data is a list of coin account entries, each read-only with two coin amounts, a
 * comic title, a description and two long times.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class CoinDetailBean implements Serializable {
    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int account_type;
        private int coins;
        /**
         * A second coin count held apart from coins; this class does not combine them.
         */
        private int coins_2;
        private String comic_title;
        private String detail_description;
        /**
         * Both times are stored as long, so values beyond the int range are kept whole.
         */
        private long create_time;
        private long end_time;

        public int getAccount_type() {
            return account_type;
        }

        public int getCoins() {
            return coins;
        }

        public int getCoins_2() {
            return coins_2;
        }

        public String getComic_title() {
            return comic_title;
        }

        public String getDetail_description() {
            return detail_description;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getEnd_time() {
            return end_time;
        }
    }
}
