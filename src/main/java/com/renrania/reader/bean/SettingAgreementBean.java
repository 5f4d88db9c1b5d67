/*
 * Models a response whose payload is a list of title and URL pairs. Each pair is read-only, and
 * the URL is a raw string that is not parsed here.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class SettingAgreementBean implements Serializable {
    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
