/*
 * Models a response whose payload holds six string fields: host, dir, policy, accessid, callback
 * and signature. Each is returned exactly as stored, with no parsing or validation. Callers
 * therefore receive nulls or empty strings unchanged.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class OssBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String host;
        private String dir;
        private String policy;
        private String accessid;
        private String callback;
        private String signature;

        public String getHost() {
            return host;
        }

        public String getDir() {
            return dir;
        }

        public String getPolicy() {
            return policy;
        }

        public String getAccessid() {
            return accessid;
        }

        public String getCallback() {
            return callback;
        }

        public String getSignature() {
            return signature;
        }
    }
}
