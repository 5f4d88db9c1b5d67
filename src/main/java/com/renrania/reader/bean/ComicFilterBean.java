/*
 * Response whose data pairs a list of category filters with a list of works; code and msg have no
 * getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.book.CategoryFilterBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;

import java.io.Serializable;
import java.util.List;

public class ComicFilterBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Both lists are read-only references and stay null unless set, since neither has a setter.
     */
    public static class DataBean implements Serializable {
        private List<CategoryFilterBean> cate_list;
        private List<WorkInfoBean> works;

        public List<CategoryFilterBean> getCate_list() {
            return cate_list;
        }

        public List<WorkInfoBean> getWorks() {
            return works;
        }
    }
}
