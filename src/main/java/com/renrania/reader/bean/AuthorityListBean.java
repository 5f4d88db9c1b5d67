/*
 * Response whose data pairs an integer status with a list of entries, each with an id, title,
 * description and URL; code and msg have no getters.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class AuthorityListBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Groups status and list, both read-only.
     */
    public static class DataBean implements Serializable {
        private int status;
        private List<AuthoritBean> list;

        public int getStatus() {
            return status;
        }

        public List<AuthoritBean> getList() {
            return list;
        }

        /**
         * One list entry; the id is an int while title, desc and url are strings, all with getters
         * only.
         */
        public static class AuthoritBean implements Serializable {
            private int id;
            private String title;
            private String desc;
            private String url;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
