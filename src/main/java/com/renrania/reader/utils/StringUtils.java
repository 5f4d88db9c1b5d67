package com.renrania.reader.utils;

import android.text.TextUtils;

import com.zennora.lib_common.base.BaseApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static CharSequence getString(int resId) {
        return BaseApplication.appContext().getText(resId);
    }

    /**
     * Half-width characters to full-width: ASCII 33..126 shift to U+FF01..U+FF5E, a space becomes
     * U+3000.
     */
    public static String halfToFull(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] > 32 && chars[i] < 127) {
                chars[i] = (char) (chars[i] + 65248);
            }
        }
        return new String(chars);
    }

    /**
     * The first length characters followed by "..." when s is longer; null gives "".
     */
    public static String subString(String s, int length) {
        if (s == null) {
            return "";
        }
        return s.length() > length ? s.substring(0, length) + "..." : s;
    }

    /**
     * A count as shown to users: 12000 gives "1.2万", 250000000 gives "2.5亿"; counts below 10000
     * and text that is not a number are returned as they are.
     */
    public static String parseDigitString(String number) {
        try {
            BigDecimal value = new BigDecimal(number.trim());
            String unit;
            if (value.compareTo(BigDecimal.valueOf(100000000L)) >= 0) {
                value = value.divide(BigDecimal.valueOf(100000000L));
                unit = "亿";
            } else if (value.compareTo(BigDecimal.valueOf(10000L)) >= 0) {
                value = value.divide(BigDecimal.valueOf(10000L));
                unit = "万";
            } else {
                return number;
            }
            return value.setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + unit;
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
