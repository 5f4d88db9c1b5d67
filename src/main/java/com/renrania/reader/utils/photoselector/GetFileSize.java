/*
 * Formats a byte count as megabytes with two decimals, so 1572864 bytes becomes "1.50MB".
 */
package com.renrania.reader.utils.photoselector;

import java.text.DecimalFormat;

/**
 * 提供获取图片大小的方法
 */
public class GetFileSize {
    public static String  getSize(long photoSize) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Float division by 1048576 keeps the fractional part.
        float size=  photoSize/(1024*1024f);
        return  df.format(size)+"MB";
    }
}
