/*
 * Response whose data pairs a list of ImageBean entries with one PayBean record; code and msg have
 * no getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.bean.childbean.PayBean;

import java.io.Serializable;
import java.util.List;

public class ImageListBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Both fields are read-only and stay null unless set when the object is built.
     */
    public static class DataBean implements Serializable {
        private List<ImageBean> content;
        private PayBean pay;

        public List<ImageBean> getContent() {
            return content;
        }

        public PayBean getPay() {
            return pay;
        }
    }
}
