/*
 * Models a response whose payload carries a title, a description, an icon, a URL and a long delay.
 * DataBean.hasData decides whether the payload counts as present by looking only at the title.
 */
package com.renrania.reader.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class PushDataRespBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String title;
        private String desc;
        private String icon;
        private String url;
        private long delay;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public long getDelay() {
            return delay;
        }

        /**
         * TextUtils.isEmpty is true for null or a zero-length string. A payload with a URL but no
         * title therefore returns false.
         */
        public boolean hasData() {
            return !TextUtils.isEmpty(title);
        }
    }
}
