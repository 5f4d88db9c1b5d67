/*
 * Splits Gson-parsed jump entries into one particular item and a common list. Either may be null
 * when its key is absent from the JSON, and nothing here copies or checks the list passed to
 * setCommon.
 */
package com.renrania.reader.bean.book;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class NovelSelectionRecommendBean implements Serializable {

    private NovelJumpBean particular;
    private List<NovelJumpBean> common;

    public static NovelSelectionRecommendBean objectFromData(String str) {

        return new Gson().fromJson(str, NovelSelectionRecommendBean.class);
    }

    public List<NovelJumpBean> getCommon() {
        return common;
    }

    public NovelJumpBean getParticular() {
        return particular;
    }

    public void setCommon(List<NovelJumpBean> common) {
        this.common = common;
    }

    public void setParticular(NovelJumpBean particular) {
        this.particular = particular;
    }

}
