/*
 * Converts between epoch timestamps and display text: formatted dates, relative labels such as
 * minutes or hours ago, and whole-day differences. Timestamps given as strings are seconds and are
 * turned into milliseconds by appending "000", while long parameters are already milliseconds.
 * Each call builds a new SimpleDateFormat, using the default locale and time zone. isToday and
 * isYesterday build on getDayValue, and getDateString compares against getDate.
 */
package com.renrania.reader.utils;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 获取当前时间戳,精确到秒
     */
    public static String getSecondTimestamp() {
        // Drops the last three digits of the millisecond string, e.g. "1700000000123" becomes
        // "1700000000"; three or fewer digits give "0".
        String timestamp = String.valueOf(new Date().getTime());
        int length = timestamp.length();
        if (length > 3) {
            return String.valueOf(timestamp.substring(0, length - 3));
        } else {
            return "0";
        }
    }

    public static String timeStamp() {
        long time = System.currentTimeMillis();
        // Gives the same truncated seconds value as getSecondTimestamp, using long division
        // instead of string slicing.
        return String.valueOf(time / 1000);
    }

    /**
     * @param type  "yyyy-MM-dd HH:mm:ss"
     */
    public static String timeStamp2Date(String stamp, String type) {
        // The literal text "null" also counts as missing and yields "".
        if (stamp == null || stamp.isEmpty() || stamp.equals("null")) {
            return "";
        }
        if (type == null || type.isEmpty()) {
            type = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        // Appending "000" multiplies the seconds by 1000 as text, e.g. "1700000000" becomes
        // 1700000000000 ms; a non-numeric stamp makes Long.valueOf throw NumberFormatException,
        // which is not caught here.
        return sdf.format(new Date(Long.valueOf(stamp + "000")));
    }

    public static String timeStampDate(final String type) {
        final String format = (type == null || type.isEmpty()) ? "yyyy-MM-dd HH:mm:ss" : type;
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    public static String timeStamp2Date(String stamp) {
        if (stamp == null || stamp.isEmpty() || stamp.equals("null")) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(new Date(Long.valueOf(stamp + "000")));
    }

    /**
     * 日期 转换成 时间戳
     *
     * @param date_str   字符串日期
     * @param format_str 如：yyyy-MM-dd HH:mm:ss
     */
    public static String date2TimeStamp(String date_str, String format_str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format_str);
            // The parsed milliseconds are divided by 1000 and truncated; any exception, including
            // a bad pattern or unparsable text, is caught and "" is returned.
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String showTime(final Date date, final String defFormat) {
        if (date == null) {
            return "";
        }
        final Date now = new Date();
        // Math.abs makes future dates get the same labels as past ones. For example, 150,000 ms
        // gives "2分钟前" and 5 hours gives "5小时前"; a day or more falls back to MM-dd in the same
        // year, otherwise yyyy-MM-dd.
        final long diff = Math.abs(now.getTime() - date.getTime());
        return (diff < 1 * 60 * 1000) ? "刚刚" : (diff >= 1 * 60 * 1000 && diff < 60 * 60 * 1000) ? diff / (60 * 1000)
                + "分钟前" : (diff >= 60 * 60 * 1000 && diff < 24 * 60 * 60 * 1000) ? diff / (60 * 60 * 1000)
                + "小时前"
                : (date.getYear() == now.getYear()) ? new SimpleDateFormat("MM-dd").format(date).toString()
                : new SimpleDateFormat("yyyy-MM-dd").format(date).toString();
    }

    public static String showTime(final long date, final String defFormat) {
        // Takes epoch milliseconds, and 0 is treated as no time.
        if (date == 0) {
            return "";
        }
        final Date mDate = new Date(date);
        final Date now = new Date();
        final long diff = Math.abs(System.currentTimeMillis() - date);
        return (diff < 1 * 60 * 1000) ? "刚刚" : (diff >= 1 * 60 * 1000 && diff < 60 * 60 * 1000) ? diff / (60 * 1000)
                + "分钟前" : (diff >= 60 * 60 * 1000 && diff < 24 * 60 * 60 * 1000) ? diff / (60 * 60 * 1000)
                + "小时前"
                : (mDate.getYear() == now.getYear()) ? new SimpleDateFormat("MM-dd").format(mDate).toString()
                : new SimpleDateFormat("yyyy-MM-dd").format(mDate).toString();
    }

    public static String showUpdateTime(final long date, final long updateDate) {
        final long diff = Math.abs(date - updateDate);
        // Anything under 30 minutes is "刚刚更新", so the minute branch is reached only from 30 to 59
        // minutes, e.g. 45 minutes gives "45分钟前更新". From 1 to 6 whole days the result is "N天前更新",
        // and 7 days or more gives "连载中".
        return (diff < 30 * 60 * 1000) ? "刚刚更新" : (diff >= 1 * 60 * 1000 && diff < 60 * 60 * 1000) ? diff / (60 * 1000)
                + "分钟前更新" : (diff >= 60 * 60 * 1000 && diff < 24 * 60 * 60 * 1000) ? diff / (60 * 60 * 1000)
                + "小时前更新" : (diff >= 24 * 60 * 60 * 1000) ? (diff / (24 * 60 * 60 * 1000)) < 7 ? diff
                / (24 * 60 * 60 * 1000) + "天前更新" : "连载中" : "";
    }

    public static String getDateString(String timestamp) {
        String strRet = "";

        // Both sides are formatted as yyyy-MM-dd in the default time zone, so a stamp from any
        // time today yields "今天 " plus HH:mm.
        if (getDate().equals(timeStamp2Date(timestamp, "yyyy-MM-dd"))) {
            strRet = "今天 " + timeStamp2Date(timestamp, "HH:mm");
        } else {
            strRet = timeStamp2Date(timestamp, "yyyy.MM.dd HH:mm");
        }

        return strRet;
    }

    // 获取当前日期
    public static String getDate() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static int getWeekOfDate() {
     int w;
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 makes Monday 1 and
    // Sunday 0, and Sunday is then mapped to 7.
    w = cal.get(Calendar.DAY_OF_WEEK) - 1;
    w = w ==0 || w<0?0:w;
    return w == 0 ? 7 : w;


}

    /**
     * 当前时间是否在三天以内，24*2小时
     *
     * @param publishDate 发布时间
     * @return (publishDate - today) <= 48h
     */
    public static boolean isThreeDay(Date publishDate,Date date) {
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = df1.format(date);
        try {
            // Formatting and reparsing truncates the reference date to local midnight. The result
            // is true when publishDate is at most 48 hours after that midnight, which includes any
            // earlier date; publishDate must be non-null.
            Date today = df1.parse(todayStr);
            if ((publishDate.getTime() - today.getTime()) <= (24 * 60 * 60 * 1000*2)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    public static String getDayLabel(Date publishDate,Date date) {
        if (date == null) {
            date = new Date();
        }


        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = df1.format(date);
        try {
            Date today = df1.parse(todayStr);
            // The difference is measured from local midnight of the reference day. A value in (0,
            // 24h] is 昨天, e.g. 23:00 the day before is 1 hour back. Midnight or later, including
            // future times, is 今天, and older dates fall to MM月dd日.
            if ((today.getTime() - publishDate.getTime() > 0) && (today.getTime() - publishDate.getTime() <= (24 * 60 * 60 * 1000))) {
                return "昨天";
            } else if((today.getTime() - publishDate.getTime()) <= 0){
                return "今天";
            }else{
                return getCurrentData(publishDate);
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    @NonNull
    public static String getCurrentData(Date publishDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        return formatter.format(publishDate);
    }

    public static String showDifferenceTime(final long date) {
        if (date == 0) {
            return "";
        }
        String day = "";
        final long diff = Math.abs(date);
        // The argument is a duration in milliseconds, not a timestamp, and anything under one hour
        // returns "". For example, 90,000,000 ms is 25 hours and gives "1天".
        if (diff >= 1 * 60 * 60 * 1000 && diff < 24 * 60 * 60 * 1000) {
            day = (diff / (60 * 60 * 1000)) + "小时";
        } else if (diff >= 24 * 60 * 60 * 1000) {
            day = (diff / (24 * 60 * 60 * 1000)) + "天";
        }
        return day;
    }

    //作品页更新时间
    public static String showDifferenceTimeForWorks(final long date) {
        if (date == 0) {
            return "";
        }
        String day = "";
        final long diff = Math.abs(date);
        // Under one second returns empty, and 1 to 59 seconds returns the number of seconds.
        if (diff >= 1000 && diff < 60 * 1000) {
            day = (diff / 1000) + "秒";
        } else if (diff >= 60 * 1000 && diff < 60 * 60 * 1000) {
            day = (diff / (60 * 1000)) + "分钟";
        } else if (diff >= 1 * 60 * 60 * 1000 && diff < 24 * 60 * 60 * 1000) {
            day = (diff / (60 * 60 * 1000)) + "小时";
        } else if (diff >= 24 * 60 * 60 * 1000) {
            day = (diff / (24 * 60 * 60 * 1000)) + "天";
        }
        return day;
    }

    //获取日期并返回之间相差天数
    public static int getDayValue(String date) {
        int day = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date currentTime = new Date();
            // Parses as yyyy-MM-dd, else with Date(String). If that throws, the exception is caught
            // and 0 is returned, which isToday reads as today.
            Date date1;
            try {
                date1 = format.parse(date);
            } catch (ParseException pe) {
                date1 = new Date(date);
            }
            long diff = currentTime.getTime() - date1.getTime();//这样得到的差值是毫秒级别
            // Division truncates toward zero. A date parsed from yyyy-MM-dd is midnight, so today
            // gives 0 and yesterday gives 1, while a time 36 hours ahead gives -1.
            day = new Long(diff / (24 * 60 * 60 * 1000)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return day;
    }


    public static boolean isToday(String date) {
        // date must be non-null; "" short-circuits to false before getDayValue is called.
        return !date.equals("") && getDayValue(date) == 0;
    }

    public static boolean isYesterday(String date) {
        // There is no empty check here, but "" fails both parses, so getDayValue returns 0 and the
        // result is false.
        return getDayValue(date) == 1;
    }
}
