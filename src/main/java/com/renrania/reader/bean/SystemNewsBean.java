/*
 * Models a response whose payload is a list of entries. Each entry holds seven read-only Strings:
 * type, title, description, image URL, link type, link parameter and start time.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class SystemNewsBean implements Serializable {
    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String type;
        private String title;
        private String description;
        private String image_url;
        /**
         * Link type and link parameter are separate Strings, and nothing here checks that they
         * match. Callers must read both together.
         */
        private String link_type;
        private String link_param;
        /**
         * Kept as a String, and no date parsing happens in this class.
         */
        private String start_time;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getLink_type() {
            return link_type;
        }

        public String getLink_param() {
            return link_param;
        }

        public String getStart_time() {
            return start_time;
        }
    }
}
