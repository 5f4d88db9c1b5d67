/*
 * Response whose data holds a list of night-car entries and one car-time record, both read-only;
 * code and msg have no getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.CarTimeBean;
import com.renrania.reader.bean.childbean.NightCarBean;

import java.io.Serializable;
import java.util.List;

public class CarDataListBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Both fields stay null unless set when the object is built, as there are no setters.
     */
    public static class DataBean implements Serializable {
        private List<NightCarBean> night_car;
        private CarTimeBean car_time;

        public List<NightCarBean> getNight_car() {
            return night_car;
        }

        public CarTimeBean getCar_time() {
            return car_time;
        }
    }
}
