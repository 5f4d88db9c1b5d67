/*
 * Reply for a hot page: data carries banners, a list of sections, each a HotListBean with its own
 * item list, and a reservation list built from the same HotListItemBean type.
 */
package com.renrania.reader.bean.hot;

import com.renrania.reader.bean.childbean.Banners;

import java.io.Serializable;
import java.util.List;

public class HotBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<Banners> banner;
        private List<HotListBean> list;
        private List<HotListItemBean> reservation;

        public List<Banners> getBanner() {
            return banner;
        }

        public List<HotListBean> getList() {
            return list;
        }

        public List<HotListItemBean> getReservation() {
            return reservation;
        }
    }
}
