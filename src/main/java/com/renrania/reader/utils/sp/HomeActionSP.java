package com.renrania.reader.utils.sp;

import android.text.TextUtils;

import com.renrania.reader.utils.HomeADUtils;
import com.zennora.lib_common.utils.SPUtils;

public class HomeActionSP {
    public static final String TABLE_NAME = "home_action";

    /**
     * 1 when start/index reported a new device.
     */
    public static int getIsNewUser() {
        return (int) SPUtils.get(TABLE_NAME, "is_new_user", 0);
    }

    public static void setIsNewUser(int isNewUser) {
        SPUtils.put(TABLE_NAME, "is_new_user", isNewUser);
    }

    /**
     * True while a home pop-up ad is saved and not closed.
     */
    public static boolean haveShow() {
        return !TextUtils.isEmpty(HomeADUtils.getHomeAdAlertImage())
                && (HomeADUtils.getDigAdState() == 0 || HomeADUtils.getSmallAdState() == 0);
    }
}
