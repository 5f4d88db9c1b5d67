/*
 * Persists an int main-alert count through SPUtils (file main_alert, key main_alert_a);
 * getMainAlert yields 0 when nothing is saved, and MAIN_ALERT_NUMBER sets a limit of 3 for
 * callers.
 */
package com.renrania.reader.utils;

import com.zennora.lib_common.utils.SPUtils;

public class MainAlertUtils {
    public static final String MAIN_ALERT = "main_alert";
    public static final String MAIN_ALERT_A = "main_alert_a";
    public static final int MAIN_ALERT_NUMBER = 3;//规定次数
    public static void setMainAlert(int mainAlert){
        SPUtils.put(MAIN_ALERT,MAIN_ALERT_A,mainAlert);
    }
    public static int getMainAlert(){
        return (int) SPUtils.get(MAIN_ALERT,MAIN_ALERT_A,0);
    }
}
