/*
 * Wraps a code, a msg and one DataBean that groups three WorkInfoBean lists, works, give and
 * recommend, with a nested ReceiveData that carries its own give list. All members are read-only
 * getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.WorkInfoBean;

import java.io.Serializable;
import java.util.List;

public class WorksListsBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<WorkInfoBean> works;
        /**
         * This give list is separate from ReceiveData.give; the two fields share a name but live
         * in different objects, so reading one never reflects the other.
         */
        private List<WorkInfoBean> give;
        private List<WorkInfoBean> recommend;
        private ReceiveData receive;

        public List<WorkInfoBean> getWorks() {
            return works;
        }

        public List<WorkInfoBean> getGive() {
            return give;
        }

        public List<WorkInfoBean> getRecommend() {
            return recommend;
        }

        public ReceiveData getReceive() {
            return receive;
        }

        public static class ReceiveData implements Serializable {
            /**
             * is_receive is an int flag and receive_person_num is a string, so the count arrives
             * as text and must be parsed before any arithmetic.
             */
            private int is_receive;
            private String receive_person_num;
            private List<WorkInfoBean> give;

            public int getIs_receive() {
                return is_receive;
            }

            public String getReceive_person_num() {
                return receive_person_num;
            }

            public List<WorkInfoBean> getGive() {
                return give;
            }
        }
    }
}
