/*
 * Wraps a single list of NovelJumpBean entries under the list key. objectFromData parses it in one
 * call, and the list is null when the key is absent.
 */
package com.renrania.reader.bean.book;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class NovelJumpListBean implements Serializable {

    private List<NovelJumpBean> list;

    public static NovelJumpListBean objectFromData(String str) {

        return new Gson().fromJson(str, NovelJumpListBean.class);
    }

    public List<NovelJumpBean> getList() {
        return list;
    }

    public void setList(List<NovelJumpBean> list) {
        this.list = list;
    }
}
