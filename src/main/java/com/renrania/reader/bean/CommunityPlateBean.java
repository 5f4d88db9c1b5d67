/*
 * Response whose data wraps a list of PlateBean records; code and msg have no getters, so callers
 * go through getData().getPlate(), either of which may return null.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.PlateBean;

import java.io.Serializable;
import java.util.List;

public class CommunityPlateBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<PlateBean> plate;

        public List<PlateBean> getPlate() {
            return plate;
        }
    }
}
