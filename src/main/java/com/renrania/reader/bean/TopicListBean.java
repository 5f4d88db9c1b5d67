/*
 * Models a response whose payload is an ArrayList of childbean TopicBean items. Because the getter
 * returns the concrete ArrayList type, callers are tied to that implementation.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.TopicBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicListBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private ArrayList<TopicBean> topic;

        public ArrayList<TopicBean> getTopic() {
            return topic;
        }
    }
}
