/*
 * Wraps a Gson-decoded response as code, msg and a DataBean holding three lists: category filters
 * in cate_list and two lists of NovelDetailChildBean rows, recommend and novel. Items are read
 * through getData(), which is null when the JSON has no data key. Each list is null, not empty,
 * when its key is absent.
 */
package com.renrania.reader.bean.book;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 限免列表
 */
public class NovelFilterFreeBean implements Serializable {

    private DataBean data;

    public static NovelFilterFreeBean objectFromData(String str) {

        return new Gson().fromJson(str, NovelFilterFreeBean.class);
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared after data but parsed the same way; code defaults to 0 and msg to null when absent.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {
        private List<CategoryFilterBean> cate_list;
        private List<NovelDetailChildBean> recommend;
        private List<NovelDetailChildBean> novel;

        /**
         * Parses only the inner data object, for callers that already hold that fragment.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public List<CategoryFilterBean> getCate_list() {
            return cate_list;
        }

        public void setCate_list(List<CategoryFilterBean> cate_list) {
            this.cate_list = cate_list;
        }

        public List<NovelDetailChildBean> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<NovelDetailChildBean> recommend) {
            this.recommend = recommend;
        }

        public List<NovelDetailChildBean> getNovel() {
            return novel;
        }

        public void setNovel(List<NovelDetailChildBean> novel) {
            this.novel = novel;
        }

    }
}
