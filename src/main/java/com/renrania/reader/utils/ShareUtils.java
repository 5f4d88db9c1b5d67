/*
 * Registers WeChat chat, WeChat Moments, QQ and QZone share handlers with the social SDK, and sets
 * Sina Weibo SSO on the application's shared controller. Each handler is bound to the Activity
 * passed in.
 */
package com.renrania.reader.utils;

import android.app.Activity;

import com.renrania.reader.base.MyApplication;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 配置分享控件参数类
 *
 */
public class ShareUtils {

    public static void shareInit(Activity context){

        // 微信appid和secret
        String appId = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";
        //添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(context,appId,appSecret);
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context,appId,appSecret);
        // A second UMWXHandler with the same credentials is switched to circle mode, so chat and
        // Moments register as separate targets.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();


        //参数1为当前Activity, 参数2为开发者在QQ互联申请的APP ID, 参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        // 参数1为当前Activity, 参数2为开发者在QQ互联申请的APP ID, 参数3为开发者在QQ互联申请的APP kEY.

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // QZone registers with the same app id and key pair as the QQ handler above.
        qZoneSsoHandler.addToSocialSDK();

        // 微博SSO
        MyApplication.mController.getConfig().setSsoHandler(new SinaSsoHandler());
    }
}
