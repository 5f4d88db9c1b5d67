/*
 * Stores the home pop-up ad and two display flags in the preferences table that HomeActionSP
 * names. saveHomeAlert writes the ad's fields and sets both flags to 0, so a new ad is shown.
 * closeADState sets both flags to 1. The getters read the same keys back, falling back to fixed
 * defaults.
 */
package com.renrania.reader.utils;

import com.renrania.reader.bean.childbean.HomeAlertBean;
import com.renrania.reader.utils.sp.HomeActionSP;
import com.zennora.lib_common.utils.SPUtils;

/**
 * The home pop-up ad from start/index and the states of its big pop-up ("dig") and small entry:
 * 0 = to show, 1 = shown or closed.
 */
public class HomeADUtils {
    /**
     * The table name comes from HomeActionSP, so these keys sit in the same table as that class's
     * values.
     */
    private static final String TABLE_NAME = HomeActionSP.TABLE_NAME;

    public static void saveHomeAlert(HomeAlertBean bean) {
        // Each field goes through text(). A null is therefore stored as "", and the String casts
        // in the getters hold.
        SPUtils.put(TABLE_NAME, "alert_id", text(bean.getId()));
        SPUtils.put(TABLE_NAME, "alert_type", text(bean.getType()));
        SPUtils.put(TABLE_NAME, "alert_content", text(bean.getContent()));
        SPUtils.put(TABLE_NAME, "alert_image", text(bean.getImage()));
        SPUtils.put(TABLE_NAME, "alert_icon", text(bean.getIcon()));
        SPUtils.put(TABLE_NAME, "alert_works_id", text(bean.getComic_works_id()));
        // A newly saved ad resets both flags, even if the previous ad had been closed.
        setDigAdState(0);
        setSmallAdState(0);
    }

    private static String text(Object value) {
        // A number is stored as its decimal text, for example 12 becomes "12".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Marks both the big pop-up and the small entry as shown or closed.
     */
    public static void closeADState() {
        setDigAdState(1);
        setSmallAdState(1);
    }

    public static String getHomeAdAlertId() {
        return (String) SPUtils.get(TABLE_NAME, "alert_id", "");
    }

    public static String getHomeAdAlertType() {
        // Unlike the other fields, the type falls back to "0" when nothing is saved.
        return (String) SPUtils.get(TABLE_NAME, "alert_type", "0");
    }

    public static String getHomeAdAlertContent() {
        return (String) SPUtils.get(TABLE_NAME, "alert_content", "");
    }

    public static String getHomeAdAlertImage() {
        return (String) SPUtils.get(TABLE_NAME, "alert_image", "");
    }

    public static String getHomeAdAlertIcon() {
        return (String) SPUtils.get(TABLE_NAME, "alert_icon", "");
    }

    public static String getHomeAdAlertWorkId() {
        return (String) SPUtils.get(TABLE_NAME, "alert_works_id", "");
    }

    public static int getDigAdState() {
        // The default is 1, so before any ad is saved neither the pop-up nor the entry counts as
        // to be shown.
        return (int) SPUtils.get(TABLE_NAME, "dig_ad_state", 1);
    }

    public static void setDigAdState(int state) {
        SPUtils.put(TABLE_NAME, "dig_ad_state", state);
    }

    public static int getSmallAdState() {
        return (int) SPUtils.get(TABLE_NAME, "small_ad_state", 1);
    }

    public static void setSmallAdState(int state) {
        SPUtils.put(TABLE_NAME, "small_ad_state", state);
    }
}
