/*
 * Reads the saved push id from the "push_id" preferences table, returning an empty string when
 * none is stored.
 */
package com.renrania.reader.utils.sp;

import com.zennora.lib_common.utils.SPUtils;

public class PushIdSP {
    public static final String TABLE_NAME = "push_id";

    public static String getPushId() {
        return (String) SPUtils.get(TABLE_NAME, "push_id", "");
    }
}
