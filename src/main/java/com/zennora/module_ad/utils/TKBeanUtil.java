/*
 * Builds a TKBean from the request info alone by calling TKBean.buildTKBean.
 */
package com.zennora.module_ad.utils;

import com.zennora.module_ad.data.ReqInfo;
import com.zennora.module_ad.data.TKBean;

public class TKBeanUtil {

    public static TKBean getTkBean(ReqInfo reqInfo, Object ad) {
        return TKBean.buildTKBean(reqInfo);
    }
}
