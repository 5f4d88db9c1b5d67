/*
 * Models a response whose payload holds a count and two lists, blotters and magnate. Each entry in
 * those lists wraps a single UserInfoBean. The two entry classes have the same shape but are
 * separate types, so a list of one cannot be passed where the other is expected.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.UserInfoBean;

import java.io.Serializable;
import java.util.List;

public class RewardHistoryBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Kept as a String, so callers must parse it before doing arithmetic.
         */
        private String count;
        private List<BlottersBean> blotters;
        private List<MagnateBean> magnate;

        public String getCount() {
            return count;
        }

        public List<BlottersBean> getBlotters() {
            return blotters;
        }

        public List<MagnateBean> getMagnate() {
            return magnate;
        }

        public static class BlottersBean implements Serializable {
            private UserInfoBean user;

            public UserInfoBean getUser() {
                return user;
            }
        }

        public static class MagnateBean implements Serializable {
            private UserInfoBean user;

            public UserInfoBean getUser() {
                return user;
            }
        }
    }
}
