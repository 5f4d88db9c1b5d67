/*
 * Wraps a code, a msg and one DataBean of member details. Level names and point counts are kept as
 * separate fields, beside a list of BenefitBean and a list of WorkInfoBean. Every member has only
 * a getter, so callers read the values as received and cannot change them through this class.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.WorkInfoBean;

import java.io.Serializable;
import java.util.List;

public class VipUserInfoBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String member_type;
        private String member_level;
        private String member_expire_time;
        private String recharge_button;
        /**
         * point, current_level_point and next_level_point are ints that read 0 when absent, so a
         * real zero cannot be told apart from a missing value.
         */
        private int point;
        /**
         * Level names are strings kept apart from their point thresholds; nothing here checks that
         * point lies between current_level_point and next_level_point.
         */
        private String current_level;
        private int current_level_point;
        private String next_level;
        private int next_level_point;
        private List<BenefitBean> benefit;
        private List<WorkInfoBean> member_free_works;

        public String getMember_type() {
            return member_type;
        }

        public String getMember_level() {
            return member_level;
        }

        public String getMember_expire_time() {
            return member_expire_time;
        }

        public String getRecharge_button() {
            return recharge_button;
        }

        public int getPoint() {
            return point;
        }

        public String getCurrent_level() {
            return current_level;
        }

        public int getCurrent_level_point() {
            return current_level_point;
        }

        public String getNext_level() {
            return next_level;
        }

        public int getNext_level_point() {
            return next_level_point;
        }

        public List<BenefitBean> getBenefit() {
            return benefit;
        }

        public List<WorkInfoBean> getMember_free_works() {
            return member_free_works;
        }

        /**
         * Has the same three fields and getters as ImageBean but is declared separately, so the
         * two types cannot be used in place of each other.
         */
        public static class BenefitBean implements Serializable {
            private String u;
            private int w;
            private int h;

            public String getU() {
                return u;
            }

            public int getW() {
                return w;
            }

            public int getH() {
                return h;
            }
        }
    }
}
