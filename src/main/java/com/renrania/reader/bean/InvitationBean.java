/*
 * Response whose data holds an int invite flag, a user record and an activity record; code and msg
 * have no getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.UserInfoBean;

import java.io.Serializable;

public class InvitationBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * An int flag that is 0 when never set; this class gives no meaning to its values.
         */
        private int is_invite;
        private UserInfoBean user;
        private ActivityBean activity;

        public int getIs_invite() {
            return is_invite;
        }

        public UserInfoBean getUser() {
            return user;
        }

        public ActivityBean getActivity() {
            return activity;
        }
    }
}
