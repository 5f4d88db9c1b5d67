/*
 * Holds a response parsed from JSON text by Gson: a status code, a message, and a data block with
 * one novel and two lists of other novels, all typed as NovelDetailChildBean. Callers parse the
 * whole response with objectFromData, then call getData to reach the novels.
 */
package com.renrania.reader.bean.book;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class NovelLastPageBean implements Serializable {

    private int code;
    private String msg;
    private DataBean data;

    /**
     * Builds a new Gson on each call. If a key is missing from the text, code stays 0 and the
     * other fields stay null, so check getData for null before using it.
     */
    public static NovelLastPageBean objectFromData(String str) {

        return new Gson().fromJson(str, NovelLastPageBean.class);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private NovelDetailChildBean novel;
        private List<NovelDetailChildBean> similar;
        private List<NovelDetailChildBean> recommend;

        /**
         * Parses only the inner data object, for text that holds it without the code and msg
         * wrapper.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public NovelDetailChildBean getNovel() {
            return novel;
        }

        public List<NovelDetailChildBean> getSimilar() {
            return similar;
        }

        public List<NovelDetailChildBean> getRecommend() {
            return recommend;
        }

        public void setNovel(NovelDetailChildBean novel) {
            this.novel = novel;
        }

        public void setSimilar(List<NovelDetailChildBean> similar) {
            this.similar = similar;
        }

        public void setRecommend(List<NovelDetailChildBean> recommend) {
            this.recommend = recommend;
        }

    }
}
