/*
 * Handles broadcasts from push notifications. TransferMessageReceiver builds the intents, which
 * carry the message and an action code. A click stores the push request id, then opens the screen
 * for the message type. It opens it directly when the app is in front, and otherwise starts
 * through the splash screen. ACTION_DISMISS and any other code reach no branch, so nothing is done
 * for them.
 */
package com.renrania.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrania.reader.activity.SplashActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.MessageReceiveBean;
import com.renrania.reader.navigator.Navigator;
import com.zennora.lib_common.utils.SPUtils;

/**
 * 处理通知栏的点击事件
 */

public class NotificationBroadcast extends BroadcastReceiver {

    /**
     * 点击事件action的定义
     */
    public static final String EXTRA_KEY_MSG			= "MSG";
    public static final String EXTRA_KEY_ACTION			= "ACTION";
    public static final int EXTRA_ACTION_NOT_EXIST		= -1;
    public static final int ACTION_CLICK				= 10;
    public static final int ACTION_DISMISS				= 11;
    public static final String TAG = NotificationBroadcast.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        MessageReceiveBean.ReceiveNotification msg = (MessageReceiveBean.ReceiveNotification) intent.getSerializableExtra(EXTRA_KEY_MSG);
        intent.setPackage(context.getPackageName());
        // An intent without the action extra yields -1 and is ignored, just like a dismiss.
        int action =  intent.getIntExtra(EXTRA_KEY_ACTION, EXTRA_ACTION_NOT_EXIST);
        if(action == ACTION_CLICK){
            // These defaults apply when the click intent had no message attached, which happens
            // when getClickPendingIntent found no ReceiveNotification.
            String typeClick = "0";
            String info = "";
            if (msg != null){
                typeClick = msg.getType();
                info = msg.getContent();
            }

            SPUtils.put("share_data","pushReqId",intent.getStringExtra("rid"));
            // The direct route needs both checks to pass. Otherwise the splash screen receives the
            // type and content as strings.
            if (ManManAppliction.isForeground() && ManManAppliction.getTopActivities() != null) {
                // typeClick must be a decimal integer string here; parseInt throws on null or
                // non-numeric text.
                Navigator.pushToActivityWithAction(context,Integer.parseInt(typeClick),info,true);
            } else {
                SplashActivity.startActivity(context,typeClick,info);
            }

        }
    }
}
