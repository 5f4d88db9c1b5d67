/*
 * Models a response whose payload wraps one list of works, each holding an id, a title and a
 * vertical image URL string. Unlike the works in NewUserGuideBean, these items carry no checked or
 * reported flags, and no level has a setter.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class NewUserGuideWorksBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<Works> list;

        public List<Works> getList() {
            return list;
        }

        public static class Works implements Serializable {
            private String id;
            private String title;
            private String vertical_image_url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getVertical_image_url() {
                return vertical_image_url;
            }
        }
    }
}
