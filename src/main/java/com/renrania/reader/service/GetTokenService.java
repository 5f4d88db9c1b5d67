/*
 * IntentService that, for each start intent, issues the token GET for this device's id through
 * OkHttpClientManager and passes the response handling to TokenCallback.
 */
package com.renrania.reader.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.renrania.reader.base.MyApplication;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;

import unnamed.TokenCallback;

/**
 * 获取Token的服务
 */
public class GetTokenService extends IntentService {

    public GetTokenService() {
        super("com.renrania.reader.service.GetTokenService");
    }

    /**
     * Each call queues one intent; onHandleIntent handles them one at a time on the service's
     * worker thread.
     */
    public static void startGetTokenService(Context context){
        context.startService(new Intent(context,GetTokenService.class));
    }

    /**
     * The call only enqueues, so this returns at once. TokenCallback receives this service as its
     * context.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        /**
         * 获取Token
         */
        OkHttpClientManager.getAsyn(this,NetConfig.RequestUrl.getTokeUrl(MyApplication.deviceId),new TokenCallback(this));
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(enabled);
    }
}
