package com.renrania.reader.utils.sp;

import com.renrania.reader.utils.DateUtils;
import com.zennora.lib_common.utils.SPUtils;

/**
 * How often the reader asked for the phone-state permission today.
 */
public class ComicImeiUtils {
    public static final String TABLE_NAME = "comic_imei";

    /**
     * On a new day the count starts again from 0.
     */
    public static void isToday() {
        String today = DateUtils.getDate();
        if (!today.equals(SPUtils.get(TABLE_NAME, "day", ""))) {
            SPUtils.put(TABLE_NAME, "day", today);
            setComicImeiPopupCount(0);
        }
    }

    public static int getComicImeiPopupCount() {
        return (int) SPUtils.get(TABLE_NAME, "popup_count", 0);
    }

    public static void setComicImeiPopupCount(int count) {
        SPUtils.put(TABLE_NAME, "popup_count", count);
    }
}
