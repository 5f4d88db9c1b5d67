// Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app), which no registry serves.
// There is no Alipay app or service here, so every order comes back unpaid: resultStatus 6001
// (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
