/*
 * Wraps a code, a msg and one DataBean with two lists: cate, made of CategoryFilterBean, and rank,
 * made of RankBean entries with an id and an image_url.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;
import java.util.List;

public class NovelCategoryBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<CategoryFilterBean> cate;
        private List<RankBean> rank;

        public List<CategoryFilterBean> getCate() {
            return cate;
        }

        public List<RankBean> getRank() {
            return rank;
        }

        /**
         * Unlike CategoryFilterBean it has no name, no checked state and no setters, so its two
         * values are read-only.
         */
        public static class RankBean implements Serializable {
            private int id;
            private String image_url;

            public int getId() {
                return id;
            }

            public String getImage_url() {
                return image_url;
            }
        }
    }
}
