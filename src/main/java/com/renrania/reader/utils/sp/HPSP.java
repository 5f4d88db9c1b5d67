package com.renrania.reader.utils.sp;

import com.zennora.lib_common.utils.SPUtils;

/**
 * The rating ("好评") prompt: "hp_state" counts the prompts answered, "hp_day_count" the days of use
 * since the last prompt, both in "share_data".
 */
public class HPSP {

    public static void resetHP() {
        SPUtils.put("share_data", "hp_state", 0);
        SPUtils.put("share_data", "hp_day_count", 0);
    }

    public static void saveHPDay() {
        SPUtils.put("share_data", "hp_day_count", 0);
    }
}
