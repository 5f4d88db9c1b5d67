/*
 * Reply carrying a signed payment request under data: app and partner ids, prepay id, nonce,
 * timestamp, package and sign. All of them are strings, read-only and handed on as received.
 */
package com.renrania.reader.bean.childbean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WXpayBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * A string rather than a number, so it passes through without conversion.
         */
        private String timestamp;
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
