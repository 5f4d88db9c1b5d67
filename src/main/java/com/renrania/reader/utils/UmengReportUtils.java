/*
 * Sends login, order and payment events for the current user id to Umeng analytics through
 * MobclickAgent, using the app's global context.
 */
package com.renrania.reader.utils;

import com.renrania.reader.app.ManManAppliction;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengReportUtils {
    public static void reportLogin(boolean isFirst){
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserUtils.getUserId(ManManAppliction.get()));
        //注册或登录
        MobclickAgent.onEvent(ManManAppliction.get(),isFirst?"__register":"__login",map);
    }

    /**
     * 提交充值(订单)事件
     * */
    public static void reportOrder(){
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserUtils.getUserId(ManManAppliction.get()));
        //提交充值(订单)
        MobclickAgent.onEvent(ManManAppliction.get(),"__submit_payment",map);
    }

    /**
     * 支付成功
     * @param amount 订单金额
     * @param payWay 1支付宝2微信
     * */
    public static void reportPaySuccess(String amount, int payWay){
        // The amount is passed as the same string used for the order, with the user id, under the
        // "__finish_payment" event.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserUtils.getUserId(ManManAppliction.get()));
        map.put("amount", amount);
        MobclickAgent.onEvent(ManManAppliction.get(), "__finish_payment", map);
    }

}
