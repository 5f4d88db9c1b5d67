/*
 * Wraps a code, a msg and a list of NovelCatalogBean entries, each with an int id, a title and an
 * int is_read value.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;
import java.util.List;

public class NovelCatalogListBean implements Serializable {
    private int code;
    private String msg;
    private List<NovelCatalogBean> data;

    public List<NovelCatalogBean> getData() {
        return data;
    }

    public static class NovelCatalogBean implements Serializable {
        private int id;
        private String title;
        /**
         * is_read is an int rather than a boolean, so it reads 0 when the value is missing.
         */
        private int is_read;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getIs_read() {
            return is_read;
        }
    }
}
