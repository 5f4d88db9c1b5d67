package com.renrania.reader.utils;

public class MD5 {

    /**
     * Lower-case hex MD5 of the text.
     */
    public static String md5s(String s) {
        return com.zennora.lib_common.utils.MD5.KeyMD5(s).toLowerCase();
    }
}
