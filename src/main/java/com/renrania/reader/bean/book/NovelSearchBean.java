/*
 * Wraps a code, a msg and one DataBean whose only member is a search list of NovelDetailChildBean;
 * either level may be null when absent.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;
import java.util.List;

public class NovelSearchBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<NovelDetailChildBean> search;

        public List<NovelDetailChildBean> getSearch() {
            return search;
        }
    }
}
