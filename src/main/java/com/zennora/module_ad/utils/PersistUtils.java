/*
 * Builds storage keys from a flag, an MD5 of a token and a tag.
 */
package com.zennora.module_ad.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class PersistUtils {

    public static String key(int flag, String token, int tag) {
        // Example: flag 3 and tag 0 give "03", then 32 hex digits, then "x"; flag 100 gives three
        // leading digits.
        return String.format(Locale.CHINA, "%02d", flag) + md5(token) + (tag > 0 ? String.valueOf(tag) : "x");
    }

    public static String md5(String s) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            byte[] data = m.digest(s.getBytes());
            BigInteger bigInteger = new BigInteger(1, data);
            // %032x keeps leading zeros, so the hex is always 32 characters; any failure,
            // including a null input, returns "".
            return String.format("%032x", bigInteger);
        } catch (Throwable e) {
            return "";
        }
    }
}
