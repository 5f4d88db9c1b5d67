/*
 * Models a response whose payload is a map from String keys to String values. The getter returns
 * the stored map itself rather than a copy.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.Map;

public class TagsListBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private Map<String, String> tags;

        public Map<String, String> getTags() {
            return tags;
        }
    }
}
