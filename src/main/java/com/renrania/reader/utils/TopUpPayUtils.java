/*
 * Runs one in-app top-up purchase at a time through either WeChat Pay or Alipay. topUpPay picks
 * the channel and sends a server request to create the order. The response callback then hands the
 * signed order or prepay data to the matching payment object, whose listener reports success, wait
 * or cancel to the caller's PayListener and logs analytics events. The shared paying flag blocks
 * new purchases until one of these callbacks ends the current one, so setPayListener must be
 * called before topUpPay, since the callbacks call the listener without a null check.
 */
package com.renrania.reader.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.childbean.WXpayBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.JSONTools;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.dialog.CommonPaymentDialog;
import com.zennora.lib_common.utils.SPUtils;

public class TopUpPayUtils {
    /**
     * True from topUpPay until a response or payment callback ends the attempt; while set, further
     * topUpPay calls are ignored.
     */
    public boolean paying = false;
    public Alipay alipay;
    public WXpay wxpay;
    public Activity activity;
    public CommonPaymentDialog.PayListener payListener;
    public SubmitPay submitPay;

    public TopUpPayUtils(Activity activity) {
        this.activity = activity;
        // Both payment objects are created up front with this class's listeners, so either channel
        // can be used for the same Activity.
        alipay = new Alipay(activity, "购买漫漫豆");
        wxpay = new WXpay(activity);
        alipay.setListener(alipayListener);
        wxpay.setListener(wxpayListener);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public TopUpPayUtils setPayListener(CommonPaymentDialog.PayListener payListener) {
        this.payListener = payListener;
        return this;
    }

    public void topUpPay(SubmitPay submitPay) {
        if (paying) {
            return;
        }
        paying = true;

        // Kept so the success and cancel callbacks can report the price of the order that is
        // running.
        this.submitPay = submitPay;
        LogUtils.e("payflow","0000");
        // WeChat is used only when its app is installed and the stored pay_type preference is 0,
        // which is also the default. Any other value, or no WeChat app, sends the order to Alipay.
        if (ManManAppliction.api.isWXAppInstalled() && (Integer) SPUtils.get("share_data", "pay_type", 0) == 0) {
            requestWxpayOrder(submitPay);
        } else {
            requestAlipayOrder(submitPay);
        }


    }

    public final void requestAlipayOrder(SubmitPay submitPay) {
        ApiParams params = new ApiParams();
        params.put(Constants.APIKEY, Constants.RequestAction.createRechatge());
        params.put("goods_id", submitPay.getGoods_id());
        params.put("works_id", submitPay.getWorks_id());
        params.put("channel_id", submitPay.getChannel_id());
        params.put("price_type", submitPay.getPrice_type());
        // The tracking parameters tag the order with pay way "1" for Alipay, matching the payWay
        // later passed to reportPaySuccess.
        params.withWKParams(new WKParams("comic_chapter")
                .setEventName("charge_order")
                .setOrderAmount(submitPay.getPrice())
                .setPayWay("1").isReqSucc(1));
        // No response class is given, so the result data arrives as a raw JSON string that
        // alipaySignResponse parses itself.
        ServiceProvider.postAsyn(activity, alipaySignResponse, params, null, this);
    }


    public final void requestWxpayOrder(SubmitPay submitPay) {

        ApiParams params = new ApiParams();
        params.put(Constants.APIKEY, Constants.RequestAction.createWXRechatge());
        params.put("goods_id", submitPay.getGoods_id());
        params.put("works_id", submitPay.getWorks_id());
        params.put("channel_id", submitPay.getChannel_id());
        params.put("price_type", submitPay.getPrice_type());
        params.withWKParams(new WKParams("comic_chapter")
                .setEventName("charge_order")
                .setOrderAmount(submitPay.getPrice())
                .setPayWay("2").isReqSucc(1));
        // Passing WXpayBean.class makes the response data arrive as that bean, which
        // wxpayOrderResponse casts directly.
        ServiceProvider.postAsyn(activity, wxpayOrderResponse, params, WXpayBean.class, this);
    }

    /**
     * Holds the order fields sent to the server. The price is kept as a String and used both as
     * the tracked order amount and in the payment-success report.
     */
    public static class SubmitPay {
        public String priceId;
        public int goodsId;
        public String worksId;
        public int channelId;
        public int priceType;
        public String price;

        public String getPrice_id() {
            return priceId;
        }

        public void setPrice_id(String price_id) {
            this.priceId = price_id;
        }

        public int getGoods_id() {
            return goodsId;
        }

        public void setGoods_id(int goods_id) {
            this.goodsId = goods_id;
        }

        public String getWorks_id() {
            return worksId;
        }

        public void setWorks_id(String works_id) {
            this.worksId = works_id;
        }

        public int getChannel_id() {
            return channelId;
        }

        public void setChannel_id(int channel_id) {
            this.channelId = channel_id;
        }

        public int getPrice_type() {
            return priceType;
        }

        public void setPrice_type(int price_type) {
            this.priceType = price_type;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }


    /**
     * Extracts the signResult field from the JSON and starts the Alipay payment. An empty
     * signature or a server error ends the attempt, and only error code 11003 is also reported to
     * the listener as a cancel carrying the result.
     */
    public IDataResponse alipaySignResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData result) {
            if (DataRequestTool.noError(activity, result, true)) {
                String signOrder = JSONTools.getFieldValue((String) result.getData(), "signResult");
                if (!TextUtils.isEmpty(signOrder)) {
                    alipay.pay(signOrder);
                } else {
                    paying = false;
                }
            } else {
                if (result.getCode() == 11003) {
                    payListener.payCancel(result);
                }
                paying = false;
            }
        }
    };


    /**
     * Starts the WeChat payment only when the bean, its inner data and the prepay id are all
     * present; otherwise the attempt ends silently with paying reset.
     */
    public IDataResponse wxpayOrderResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData result) {
            if (DataRequestTool.noError(activity, result, true)) {
                WXpayBean data = (WXpayBean) result.getData();
                if (data != null && data.getData() != null && !StringUtils.isEmpty(data.getData().getPrepayid())) {
                    wxpay.pay(data);
                } else {
                    paying = false;
                }
            } else {
                if (result.getCode() == 11003) {
                    payListener.payCancel(result);
                }
                paying = false;
            }
        }
    };

    /**
     * Each callback ends the attempt by clearing paying. On success and cancel it also logs an
     * order event with pay way "1", and on success it also sends the payment-success report.
     */
    public Alipay.OnAlipayListener alipayListener = new Alipay.OnAlipayListener() {
        @Override
        public void onWait() {
            payListener.payWait();
            paying = false;
        }

        @Override
        public void onSuccess() {
            payListener.paySuccess(0);
            StatisticalUtils.eventValueCount("wxc_charge_order", new WKParams("comic_chapter")
                    .setOrderAmount(submitPay.getPrice())
                    .setPayWay("1"));
            paying = false;
            UmengReportUtils.reportPaySuccess(submitPay.getPrice(), 1);

        }

        @Override
        public void onCancel() {
            payListener.payCancel(null);
            StatisticalUtils.eventValueCount("wxc_charge_order_fail", new WKParams("comic_chapter")
                    .setOrderAmount(submitPay.getPrice())
                    .setPayWay("1"));
            paying = false;
        }
    };

    public WXpay.OnWXpayListener wxpayListener = new WXpay.OnWXpayListener() {
        @Override
        public void onUninstalled() {
            // No WeChat app at pay time ends the attempt without telling the listener.
            paying = false;
        }

        @Override
        public void onWait() {
            payListener.payWait();
            paying = false;
        }

        @Override
        public void onSuccess() {
            payListener.paySuccess(0);
            StatisticalUtils.eventValueCount("wxc_charge_order", new WKParams("comic_chapter")
                    .setOrderAmount(submitPay.getPrice())
                    .setPayWay("2"));
            paying = false;
            UmengReportUtils.reportPaySuccess(submitPay.getPrice(), 2);
        }

        @Override
        public void onCancel() {
            payListener.payCancel(null);
            StatisticalUtils.eventValueCount("wxc_charge_order_fail", new WKParams("comic_chapter")
                    .setOrderAmount(submitPay.getPrice())
                    .setPayWay("2"));
            paying = false;
        }
    };

    public interface PayListener {
        void paySuccess(int coins);

        void payWait();

        void payCancel();
    }
}
