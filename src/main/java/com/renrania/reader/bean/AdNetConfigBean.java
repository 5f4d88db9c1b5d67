/*
 * Wraps a list of ad configuration entries inside data; code and msg have no getters, so callers
 * read only getData().getAd_conf(), and either step may return null.
 */
package com.renrania.reader.bean;

import com.zennora.module_ad.data.AdConfigBean;

import java.io.Serializable;
import java.util.List;

public class AdNetConfigBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<AdConfigBean> ad_conf;

        public List<AdConfigBean> getAd_conf() {
            return ad_conf;
        }
    }
}
