/*
 * Response whose data wraps a list of comic records under comics, reached through
 * getData().getComics(); code and msg have no getters, and either step may return null.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.ComicInfoBean;

import java.io.Serializable;
import java.util.List;

public class ItemRecommendBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ComicInfoBean> comics;

        public List<ComicInfoBean> getComics() {
            return comics;
        }
    }
}
