/*
 * Sends one analytics event per report, named StatisticalUtils.WXC + "report_" + type (type 17
 * ends in "report_17"), carrying both ints as strings under the caller's class name.
 */
package com.renrania.reader.utils;

import android.content.Context;

/**
 * Start-up reports (16 = start, 17 = first start) sent as analytics events.
 */
public class ReportDataUtils {

    @SuppressWarnings("unchecked")
    public static void reportZenmen(Context context, int type, int isReqCodeNull) {
        WKParams params = new WKParams(context.getClass().getSimpleName());
        params.put("report_type", String.valueOf(type));
        params.put("is_req_code_null", String.valueOf(isReqCodeNull));
        StatisticalUtils.eventValueCount(StatisticalUtils.WXC + "report_" + type, params);
    }
}
