/*
 * Turns a string into the upper-case hex of the MD5 digest of its UTF-8 bytes, with toHex as the
 * encoder md5 relies on. Digest or encoding errors are logged through UdidLog.ErrorLog and yield
 * an empty string.
 */
package com.zennora.open.udid;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHex(byte[] data) {
        if(data == null) {
            return "";
        } else {
            int l = data.length;
            // Two hex characters per input byte.
            char[] out = new char[l << 1];
            int i = 0;

            for(int outIndex = 0; i < l; ++i) {
                // The mask keeps the high nibble in 0..15 even though the byte is sign-extended;
                // (byte) 0xA7 gives 'A' then '7'.
                out[outIndex++] = HEX_DIGITS[(data[i] >>> 4) & 0xf];
                out[outIndex++] = HEX_DIGITS[data[i] & 0xf];
            }

            return new String(out);
        }
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null text throws NullPointerException, which neither catch handles.
            digest.update(text.getBytes("UTF-8"));
            byte[] md5bytes = digest.digest();
            return toHex(md5bytes);
        } catch (NoSuchAlgorithmException e) {
            UdidLog.ErrorLog.log(e);
        } catch (UnsupportedEncodingException e) {
            UdidLog.ErrorLog.log(e);
        }

        return "";
    }
}
