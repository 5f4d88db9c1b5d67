/*
 * Response whose data wraps a list of HotRankingBean entries reached through getData().getList();
 * code and msg have no getters, and either getter may return null.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.HotRankingBean;

import java.io.Serializable;
import java.util.List;

public class HotRankingListBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<HotRankingBean> list;

        public List<HotRankingBean> getList() {
            return list;
        }
    }
}
