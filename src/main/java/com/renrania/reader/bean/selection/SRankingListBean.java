/*
 * Ranking block with a title, an icon and its HotRankingBean entries; getList() returns the stored
 * list itself, null when never set.
 */
package com.renrania.reader.bean.selection;

import com.renrania.reader.bean.childbean.HotRankingBean;

import java.io.Serializable;
import java.util.List;

public class SRankingListBean implements Serializable {
    private String title;
    private String icon;
    private List<HotRankingBean> list;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public List<HotRankingBean> getList() {
        return list;
    }
}
