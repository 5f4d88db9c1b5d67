/*
 * Reply envelope holding a list of works, reached as getData().getWorks(); either step returns
 * null when the reply lacks that part.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;
import java.util.List;

public class MyWorkListBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<WorkInfoBean> works;

        public List<WorkInfoBean> getWorks() {
            return works;
        }
    }
}
