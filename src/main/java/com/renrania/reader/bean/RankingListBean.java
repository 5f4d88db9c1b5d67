/*
 * Wraps an int code, a message and a list of RankingListType items, exposing only the list.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.RankingListType;

import java.io.Serializable;
import java.util.List;

public class RankingListBean implements Serializable {
    private int code;
    private String msg;
    private List<RankingListType> data;

    public List<RankingListType> getData() {
        return data;
    }
}
