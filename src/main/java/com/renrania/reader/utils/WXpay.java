/*
 * Sends a prepaid order to WeChat Pay and routes WeChat's answer back to the listener of the
 * instance that sent it. pay fills a PayReq from the server's order data and stores this instance
 * in the static pending slot. onResp takes the instance out of that slot, so each order gets at
 * most one answer, and a later pay replaces an unanswered one.
 */
package com.renrania.reader.utils;

import android.content.Context;

import com.renrania.reader.bean.childbean.WXpayBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands an order to WeChat Pay. WeChat answers through wxapi.WXPayEntryActivity, which passes the
 * answer on with onResp.
 */
public class WXpay {

    public interface OnWXpayListener {
        void onWait();

        void onUninstalled();

        void onSuccess();

        void onCancel();
    }

    /**
     * The pay waiting for WeChat's answer.
     */
    private static WXpay pending;
    private final IWXAPI api;
    private OnWXpayListener listener;

    public WXpay(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
    }

    public void setListener(OnWXpayListener listener) {
        this.listener = listener;
    }

    public void pay(WXpayBean bean) {
        WXpayBean.DataBean data = bean.getData();
        // The listener is called without a null check here, so it must be set before pay. If
        // WeChat is not installed, nothing is sent.
        if (!api.isWXAppInstalled()) {
            listener.onUninstalled();
            return;
        }
        api.registerApp(data.getAppid());
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.packageValue = data.getPackageX();
        req.sign = data.getSign();
        // pending is set before sendReq so the answer can find this instance. If the request
        // cannot be sent, the slot is cleared and the listener hears onCancel.
        pending = this;
        if (!api.sendReq(req)) {
            pending = null;
            listener.onCancel();
        }
    }

    /**
     * WeChat's answer to the pending order: paid, cancelled, or (any error) to be confirmed by
     * the server.
     */
    public static void onResp(int errCode) {
        WXpay pay = pending;
        pending = null;
        if (pay == null || pay.listener == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            pay.listener.onSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            pay.listener.onCancel();
        } else {
            pay.listener.onWait();
        }
    }
}
