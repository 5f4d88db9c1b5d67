/*
 * On each received broadcast, records whether the device is connected as a boolean in shared
 * preferences (file and key is_network). When the device is connected but not on Wi-Fi, it shows a
 * toast saying that mobile data is in use.
 */
package com.renrania.reader.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennora.lib_common.utils.SPUtils;

public class NetReceiver extends BroadcastReceiver {
    public int lastState;

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean netWorkState = NetUtils.isConnected(context);
        if (netWorkState) {
            SPUtils.put("is_network", "is_network", true);
            if (!NetUtils.isWifiConnected(context)) {
                ToastUtils.showToast(context.getApplicationContext(), "正在使用移动网络");
            }
        } else {
            SPUtils.put("is_network", "is_network", false);
        }

    }

}
