/*
 * Computes a file's MD5 as lowercase hex.
 */
package com.zennora.module_ad.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class AdMD5Utils {
    /**
     * Lowercase hex MD5 of the file's bytes, or null if it can't be read.
     */
    public static String getFileMD5String(File file) {
        // The file is read in 8 KB chunks, so a large file never has to fit in memory. The stream
        // is closed on every path, and a missing or unreadable file returns null.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
