/*
 * Response listing categories, each with string id, name and type; only data has a getter on the
 * outer class.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryBean implements Serializable {
    private int code;
    private String msg;
    private List<CategoryInfoBean> data;

    public List<CategoryInfoBean> getData() {
        return data;
    }

    /**
     * The id is kept as a String, not a number, so comparisons must use equals.
     */
    public static class CategoryInfoBean implements Serializable {
        private String id;
        private String name;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
