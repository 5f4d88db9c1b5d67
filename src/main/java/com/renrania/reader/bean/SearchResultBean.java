/*
 * Models a response whose payload holds a list of WorkInfoBean results under the search field,
 * read through getData().getSearch(). Neither level has a setter.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.WorkInfoBean;

import java.io.Serializable;
import java.util.List;

public class SearchResultBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<WorkInfoBean> search;

        public List<WorkInfoBean> getSearch() {
            return search;
        }
    }
}
