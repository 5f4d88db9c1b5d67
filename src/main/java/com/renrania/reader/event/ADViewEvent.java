/*
 * Keeps no fields: every instance reads and writes the same is_ad_close flag in the share_data
 * SPUtils store, which defaults to false.
 */
package com.renrania.reader.event;

import com.zennora.lib_common.utils.SPUtils;

import java.io.Serializable;

/**
 * 广告关闭事件
 *
 */
public class ADViewEvent implements Serializable {

    public boolean getIs_close() {
        return (Boolean) SPUtils.get("share_data", "is_ad_close", Boolean.FALSE);
    }

    public ADViewEvent setIs_close(boolean is_close) {
        SPUtils.put("share_data", "is_ad_close", is_close);
        return this;
    }
}
