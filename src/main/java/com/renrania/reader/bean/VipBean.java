/*
 * Wraps a code, a msg and one DataBean whose getters return the member type, the expiry text, a
 * list of VipPackageBean and a list of Integer channel values.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.VipPackageBean;

import java.io.Serializable;
import java.util.List;

public class VipBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so it holds no reference to a VipBean and can be built or serialized on its
     * own.
     */
    public static class DataBean implements Serializable {
        private String member_type;
        private String expire_time;
        private List<VipPackageBean> packages;
        private List<Integer> channel;

        public String getMember_type() {
            return member_type;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public List<VipPackageBean> getPackages() {
            return packages;
        }

        public List<Integer> getChannel() {
            return channel;
        }
    }
}
