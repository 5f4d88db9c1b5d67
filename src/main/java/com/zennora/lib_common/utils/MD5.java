package com.zennora.lib_common.utils;

import java.security.MessageDigest;

public class MD5 {
    /**
     * Upper-case hex MD5 of the UTF-8 bytes of s; "" if it cannot be computed.
     */
    public static String KeyMD5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
