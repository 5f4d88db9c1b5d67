/*
 * Holds a banner list read through getList(); null when never set.
 */
package com.renrania.reader.bean.selection;

import com.renrania.reader.bean.childbean.Banners;

import java.io.Serializable;
import java.util.List;

public class SelectionBannerListBean implements Serializable {
    private List<Banners> list;

    public List<Banners> getList() {
        return list;
    }
}
