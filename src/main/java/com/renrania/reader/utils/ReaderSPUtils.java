package com.renrania.reader.utils;

import com.zennora.lib_common.utils.SPUtils;

/**
 * Flags of the comic reader's hints in the "reader_sp" preference file.
 */
public class ReaderSPUtils {
    public static final String TABLE_NAME = "reader_sp";
    public static final String ALERT_AUTO_READER = "alert_auto_reader"; //自动阅读弹窗已展示
    public static final String ALERT_AUTO_READER_HINT = "alert_auto_reader_hint"; //自动阅读提示已展示

    public static boolean getAlertAutoReader() {
        return (boolean) SPUtils.get(TABLE_NAME, ALERT_AUTO_READER, false);
    }

    public static void setAlertAutoReader() {
        SPUtils.put(TABLE_NAME, ALERT_AUTO_READER, true);
    }

    /**
     * Marks the auto-reader dialog to be shown again.
     */
    public static void setAlertAutoReaderShow() {
        SPUtils.put(TABLE_NAME, ALERT_AUTO_READER, false);
    }

    public static boolean getAlertAutoReaderHint() {
        return (boolean) SPUtils.get(TABLE_NAME, ALERT_AUTO_READER_HINT, false);
    }

    public static void setAlertAutoReaderHint() {
        SPUtils.put(TABLE_NAME, ALERT_AUTO_READER_HINT, true);
    }
}
