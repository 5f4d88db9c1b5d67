/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex, or "" on any failure,
 * including a null input.
 */
package com.zennora.open.udid;

import java.security.MessageDigest;

public final class Md5Utils {
    public static String md5(String s) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(s.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            return HexUtils.toHex(digest);
        } catch (Exception ignored) {
        }
        return "";
    }
}
