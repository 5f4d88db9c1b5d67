/*
 * Wraps a single list of novels that Gson parses from an object with a "list" key; if that key is
 * missing, getList returns null, not an empty list.
 */
package com.renrania.reader.bean.book;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class NovelSelectionListBean implements Serializable {

    private List<NovelDetailChildBean> list;

    public static NovelSelectionListBean objectFromData(String str) {

        return new Gson().fromJson(str, NovelSelectionListBean.class);
    }

    public List<NovelDetailChildBean> getList() {
        return list;
    }

    public void setList(List<NovelDetailChildBean> list) {
        this.list = list;
    }



}
