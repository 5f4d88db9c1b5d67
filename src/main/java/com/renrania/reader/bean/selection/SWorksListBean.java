/*
 * Block of works with a title, an icon, a long countdown and its SWorksInfoBean list; all
 * read-only.
 */
package com.renrania.reader.bean.selection;

import java.io.Serializable;
import java.util.List;

public class SWorksListBean implements Serializable {
    private String title;
    private String icon;
    private long countdown;
    private List<SWorksInfoBean> list;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public long getCountdown() {
        return countdown;
    }

    public List<SWorksInfoBean> getList() {
        return list;
    }
}
