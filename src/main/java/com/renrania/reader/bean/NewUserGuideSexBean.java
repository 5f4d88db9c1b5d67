/*
 * Models a response whose payload is a list of entries. Each entry pairs an int sex value with a
 * list of tags, and each tag holds an id and a title. No class here has a setter, so the values
 * come only from however the fields are populated.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class NewUserGuideSexBean implements Serializable {
    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int sex;
        private List<TagBean> list;

        public int getSex() {
            return sex;
        }

        public List<TagBean> getList() {
            return list;
        }

        public static class TagBean implements Serializable {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
