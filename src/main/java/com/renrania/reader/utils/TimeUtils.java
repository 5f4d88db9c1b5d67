package com.renrania.reader.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time values are milliseconds unless a method says otherwise; a unit is a length in milliseconds
 * (60000 = one minute).
 */
public class TimeUtils {
    public static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final DateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final DateFormat FORMAT_PUBLISH_DATE = new SimpleDateFormat("MM月dd日", Locale.getDefault());

    private static final int[] UNITS = {86400000, 3600000, 60000, 1000, 1};
    private static final String[] UNIT_NAMES = {"天", "小时", "分钟", "秒", "毫秒"};

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static String getNowString(DateFormat format) {
        return millis2String(getNowMills(), format);
    }

    public static String millis2String(long millis) {
        return millis2String(millis, DEFAULT_FORMAT);
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static long millis2TimeSpan(long millis, int unit) {
        return millis / unit;
    }

    /**
     * The instant timeSpan units after millis.
     */
    public static long getMillis(long millis, long timeSpan, int unit) {
        return millis + timeSpan * unit;
    }

    /**
     * How many units lie between millis and now.
     */
    public static long getTimeSpanByNow(long millis, int unit) {
        return millis2TimeSpan(Math.abs(getNowMills() - millis), unit);
    }

    /**
     * The distance between the two instants in at most precision units, largest first, e.g.
     * "2天3小时5分钟" for precision 3.
     */
    public static String getFitTimeSpan(long millis1, long millis2, int precision) {
        long span = Math.abs(millis1 - millis2);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < UNITS.length && precision > 0; i++) {
            if (span >= UNITS[i]) {
                sb.append(span / UNITS[i]).append(UNIT_NAMES[i]);
                span %= UNITS[i];
                precision--;
            }
        }
        return sb.length() == 0 ? "0" + UNIT_NAMES[UNIT_NAMES.length - 1] : sb.toString();
    }

    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A wait given in seconds as days and hours, hours and minutes, or minutes (at least 1).
     */
    public static String showWaitTime(long seconds) {
        long days = seconds / 86400, hours = seconds % 86400 / 3600, minutes = seconds % 3600 / 60;
        if (days > 0) {
            return days + "天" + (hours > 0 ? hours + "小时" : "");
        }
        if (hours > 0) {
            return hours + "小时" + (minutes > 0 ? minutes + "分" : "");
        }
        return Math.max(1, minutes) + "分钟";
    }

    /**
     * A number of days written in Chinese numerals, e.g. "2" gives "二天", "1.5" gives "一点五天".
     */
    public static String toChineseCharI(String days) {
        StringBuilder sb = new StringBuilder();
        for (char c : days.toCharArray()) {
            sb.append(c >= '0' && c <= '9' ? "零一二三四五六七八九".charAt(c - '0') : c == '.' ? '点' : c);
        }
        return sb.append("天").toString();
    }
}
