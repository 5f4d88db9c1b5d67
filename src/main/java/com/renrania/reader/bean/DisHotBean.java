/*
 * Response whose data is a list of read-only entries, each with string id, category id and name,
 * display type, title and image URL; code and msg have no getters.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class DisHotBean implements Serializable {
    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Ids are Strings, so compare them with equals.
         */
        private String id;
        private String category_id;
        private String category_name;
        /**
         * A String, not an enum, so any value passes through unchecked.
         */
        private String display_type;
        private String title;
        private String image_url;

        public String getId() {
            return id;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getDisplay_type() {
            return display_type;
        }

        public String getTitle() {
            return title;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
