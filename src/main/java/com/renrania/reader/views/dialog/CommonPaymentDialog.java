/*
 * A bottom dialog for recharging: it fetches price tiers, lets the user pick a tier and a pay
 * method (WeChat or Alipay), creates an order on the server, and passes the result to the Alipay
 * or WXpay wrapper. payment() posts the price-list request, and PayMentResponse then shows the
 * dialog and fills it through setData. The confirm button calls submitAliReward or submitWXReward,
 * whose responses start the SDK payment; the SDK listeners then report to the PayListener. Shared
 * state is goods, goodsBean, priceListBean, payType and the isLoading/isPriceing flags. setData
 * must run before confirm, and a PayListener should be set before payment starts, since callbacks
 * call it directly.
 */
package com.renrania.reader.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.PayMentAdapter;
import com.renrania.reader.bean.MineAccountBean;
import com.renrania.reader.bean.PriceListBean;
import com.renrania.reader.bean.childbean.GoodsBean;
import com.renrania.reader.bean.childbean.WXpayBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.JSONTools;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.Alipay;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.SizeUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.UmengReportUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.utils.WXpay;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认 支付页面
 */

public class CommonPaymentDialog extends BottomBaseDialog {
    /**
     * Sent as channel_id in order requests; the failure branches of both order responses compare
     * channel_id to 2 before forwarding code 11003 to payCancel.
     */
    public static final int CHANNEL_MINE = 1;      //我的
    public static final int CHANNEL_COMICS = 2;    //漫画详情
    public static final int CHANNEL_NOVEL = 3;     //小说页
    public static final int CHANNEL_H5 = 4;        //H5


    /**
     * Statistics params saved by payment(); reused when the dialog is shown and when setData logs
     * the show event.
     */
    private WKParams wkParams;
    public TextView dialogPayTitle;
    public RecyclerView dialogPayRlv;
    public TextView dialogPayBalance;
    private Context mContext;
    private PayMentAdapter payMentAdapter;
    private PriceListBean priceListBean;
    private Alipay alipay;
    private WXpay wxpay;
    /**
     * 0 selects WeChat and 1 selects Alipay, matching the confirm button and the icon logic;
     * persisted under "share_data"/"pay_type".
     */
    private int payType = 0;
    /**
     * Currently selected tier; set by setData's default choice and by item clicks, read by both
     * submit methods and every SDK callback.
     */
    private GoodsBean goodsBean;
    private String worksId;
    private int channel_id;
    /**
     * Set true after a confirm click; reset when the order request fails or returns no payment
     * data, or when an SDK callback reports success, wait, cancel or, for WeChat, not installed.
     */
    private boolean isPriceing = false;//防止重复点击请求接口
    /**
     * Owned by the dialog and handed to the adapter by setNewData, so selection flags set here
     * show up after notifyDataSetChanged.
     */
    private List<GoodsBean> goods = new ArrayList<>();
    private final String pageName;
    private PaymentTypeDialog paymentTypeDialog;
    private PayMentResponse payMentResponse;

    public class PayMentResponse implements IDataResponse {
        private PayMentResponse() {}

        @Override
        public void onResponse(BaseData data) {
            // Cleared on every response, successful or not, so payment() can be called again.
            isLoading = false;
            if (DataRequestTool.noError(mContext, data, false)) {
                MineAccountBean mineAccountBean = (MineAccountBean) data.getData();
                // show() must come before setData: the first show of an Android Dialog runs
                // onCreate, which binds the views setData writes to. The balance passed is coins
                // plus give_coins, e.g. 100 + 20 shows 120.
                CommonPaymentDialog.this.show(wkParams);
                setData(mineAccountBean.getData(), mineAccountBean.getData().getCoins() + mineAccountBean.getData().getGive_coins());
            }
        }
    }

    /**
     * Only creates the adapter, payment wrappers and response handler; the views stay unbound
     * until onCreate.
     */
    public CommonPaymentDialog(Activity context, String worksId, int channel_id, String pageName) {
        super(context);
        this.mContext = context;
        payMentAdapter = new PayMentAdapter();
        alipay = new Alipay(context, "购买漫漫豆");
        wxpay = new WXpay(context);
        this.worksId = worksId;
        this.channel_id = channel_id;
        this.pageName = pageName;
        payMentResponse = new PayMentResponse();
    }

    public ImageView ivPayType;
    public TextView tvPayType;
    public LinearLayout llPayType;
    public Button btnAccountDialogConfirm;
    public TextView dialogPayService;

    /**
     * Called from onCreate, after the views and paymentTypeDialog exist, because every listener
     * here attaches to them.
     */
    private void initListener() {
        dialogAlpha.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dismiss();
            }
        });
        payMentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                // Keeps a single selection: every flag is cleared and only the clicked index is
                // set; the whole grid is then redrawn.
                for (int i = 0; i < goods.size(); i++) {
                    goods.get(i).setIs_selectd(false);
                    if (position == i)
                        goods.get(position).setIs_selectd(true);
                }
                goodsBean = goods.get(position);
                payMentAdapter.notifyDataSetChanged();
            }
        });
        paymentTypeDialog.setOnClickListener(new PaymentTypeDialog.OnClickListener() {
            @Override
            public void onClick(int payType) {
                if (payType == 0) {
                    ivPayType.setImageResource(R.drawable.icon_weixin);
                    tvPayType.setText(R.string.pay_type_wx);
                } else {
                    ivPayType.setImageResource(R.drawable.icon_zhifubao);
                    tvPayType.setText(R.string.pay_type_ali);
                }
                // The choice is stored in preferences so the next onCreate restores the same
                // method.
                CommonPaymentDialog.this.payType = payType;
                SPUtils.put("share_data", "pay_type", payType);
            }
        });

        llPayType.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                paymentTypeDialog.show();
            }
        });


        btnAccountDialogConfirm.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Ignores clicks while an order is in flight. The submit call is asynchronous, so
                // setting the flag after it still comes before any response.
                if (isPriceing) {
                    return;
                }
                if (payType == 1) {
                    submitAliReward();
                } else {
                    submitWXReward();
                }
                isPriceing = true;
            }
        });
    }

    private void setData(PriceListBean priceListBean, int old_coins) {
        StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(onEventName()), wkParams);
        this.priceListBean = priceListBean;
        if (goods.size() > 0) {
            goods.clear();
        }
        priceListBean.getType();
        dialogPayBalance.setText(String.format(mContext.getString(R.string._balance_mm), old_coins));
        String title = priceListBean.getAlert_title();

        // Markup only applies when both '<' and '>' occur. Each '<' becomes an opening red font
        // tag and each '>' a closing tag, so "Buy <100> beans" becomes "Buy <font
        // color=\"#FF5A49\">100</font> beans". It is then wrapped in _html_format and parsed with
        // Html.fromHtml.
        if (EmptyUtils.isNotEmpty(title)) {
            if (title.contains("<") && title.contains(">")) {
                title = title.replaceAll("<", "<font color=\"#FF5A49\">");
                title = title.replaceAll(">", "</font>");
                dialogPayTitle.setText(Html.fromHtml(mContext.getString(R.string._html_format, title)));
            } else {
                dialogPayTitle.setText(title);
            }
        }

        goods.addAll(priceListBean.getGoods());
        payMentAdapter.setNewData(goods);
        // Picks the default tier: the first goods with is_recom == 1 is selected and the method
        // returns; each non-recommended item seen before it re-selects index 0. For a recommended
        // item at index 2, index 0 is selected and then unset. With none recommended, index 0
        // stays selected. With an empty list, goodsBean keeps its old value. The return also skips
        // the height code below.
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).getIs_recom() == 1) {
                goodsBean = goods.get(i);
                if (i != 0) {
                    goods.get(0).setIs_selectd(false);
                }
                goods.get(i).setIs_selectd(true);
                return;
            } else {
                goodsBean = goods.get(0);
                goods.get(0).setIs_selectd(true);
            }
        }

        ViewGroup.LayoutParams params = dialogPayRlv.getLayoutParams();
        // Rows are the ceiling of goods/3, matching the 3-column grid: 7 goods gives 2 + 1 = 3
        // rows, so 318dp of height.
        int line = goods.size() / 3 + (goods.size() % 3 == 0 ? 0 : 1);
        params.height = SizeUtils.dp2px(mContext, line * 106);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;

        dialogPayRlv.setLayoutParams(params);

    }


    /**
     * Binds the views, including the base-class fields dialogTranslation and dialogAlpha, and
     * makes the window full size. It then attaches the SDK listeners and restores the saved pay
     * type, defaulting to 0 (WeChat).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_normal);
        dialogPayTitle = (TextView) findViewById(R.id.dialog_pay_title);
        dialogPayRlv = (RecyclerView) findViewById(R.id.dialog_pay_rlv);
        dialogPayBalance = (TextView) findViewById(R.id.dialog_pay_balance);
        ivPayType = (ImageView) findViewById(R.id.iv_pay_type);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        llPayType = (LinearLayout) findViewById(R.id.ll_pay_type);
        btnAccountDialogConfirm = (Button) findViewById(R.id.btn_account_dialog_confirm);
        dialogPayService = (TextView) findViewById(R.id.dialog_pay_service);
        dialogTranslation = findViewById(R.id.v_dialog_content);
        dialogAlpha = findViewById(R.id.v_dialog_shadow);
        dialogPayService.setText(mContext.getResources().getString(R.string.recharge_dialog_contact, CommonUtils.getServiceQQ()));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        dialogPayRlv.setLayoutManager(gridLayoutManager);
        dialogPayRlv.setAdapter(payMentAdapter);
        paymentTypeDialog = new PaymentTypeDialog(mContext);
        initListener();
        //设置dialog平铺
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams dialogLayoutParams = dialogWindow.getAttributes();
        dialogLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(dialogLayoutParams);

        alipay.setListener(alipayListener);
        wxpay.setListener(wxpayListener);

        payType = (int) SPUtils.get("share_data", "pay_type", 0);
        if (payType == 0) {
            ivPayType.setImageResource(R.drawable.icon_weixin);
            tvPayType.setText(R.string.pay_type_wx);
        } else {
            ivPayType.setImageResource(R.drawable.icon_zhifubao);
            tvPayType.setText(R.string.pay_type_ali);
        }


    }

    /**
     * Blocks overlapping price-list requests; cleared in PayMentResponse.onResponse.
     */
    private boolean isLoading = false;

    /**
     * 获取充值档位，成功后显示弹窗
     */
    public void payment(WKParams params) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        wkParams = params;
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.payListSimple());
        ServiceProvider.postAsyn(mContext, payMentResponse, apiParams, MineAccountBean.class, this);
    }

    /**
     * Logs the open event with the given params before showing the dialog.
     */
    public void show(WKParams params) {
        StatisticalUtils.eventValueCount(StatisticalUtils.openEventId(onEventName()), params);
        super.show();
    }

    /**
     * 请求支付宝渠道 获取支付所需的加密串
     */
    public void submitAliReward() {
        // Sends the loaded list id, the selected goods, the works id and the channel; the
        // analytics pay way "1" marks Alipay. It relies on setData having set priceListBean and
        // goodsBean.
        ApiParams params = new ApiParams().with(Constants.RequestAction.createRechatge());
        params.put("price_id", priceListBean.getId());
        params.put("goods_id", goodsBean.getId());
        params.put("works_id", worksId);
        params.put("channel_id", channel_id);
        params.withWKParams(new WKParams(onPageName()).setEventName("charge_order").setOrderAmount(goodsBean.getPrice()).setPayWay("1").isReqSucc(1));
        ServiceProvider.postAsyn(mContext, submitAliPay, params, null, this);

    }

    /**
     * The response data is a JSON string; its signResult field is passed to alipay.pay. If it is
     * empty, the flag is reset so the user can press confirm again.
     */
    private IDataResponse submitAliPay = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            if (DataRequestTool.noError(mContext, data, true)) {
                String s = (String) data.getData();
                String signResult = JSONTools.getFieldValue(s, "signResult");
                if (!TextUtils.isEmpty(signResult)) {
                    alipay.pay(signResult);
                } else {
                    isPriceing = false;
                }
            } else {
                // Only code 11003 with channel_id 2 reaches payCancel, together with the server
                // data; other errors just reset the flag.
                if (channel_id == 2 && data.getCode() == 11003) {
                    payListener.payCancel(data);
                }
                isPriceing = false;
            }
        }
    };

    /**
     * 购买币 微信支付
     */
    public void submitWXReward() {
        // Same order fields as the Alipay path, with pay way "2"; the response is parsed into
        // WXpayBean.
        ApiParams params = new ApiParams().with(Constants.RequestAction.createWXRechatge());
        params.put("price_id", priceListBean.getId());
        params.put("goods_id", goodsBean.getId());
        params.put("works_id", worksId);
        params.put("channel_id", channel_id);
        params.withWKParams(new WKParams(onPageName()).setEventName("charge_order").setOrderAmount(goodsBean.getPrice()).setPayWay("2").isReqSucc(1));
        ServiceProvider.postAsyn(mContext, submitWXPay, params, WXpayBean.class, this);

    }

    private IDataResponse submitWXPay = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            if (DataRequestTool.noError(mContext, data, true)) {
                WXpayBean wXpayBean = (WXpayBean) data.getData();
                // Payment starts only when a non-empty prepayid is present; otherwise the flag is
                // reset for a retry.
                if (wXpayBean != null && wXpayBean.getData() != null && !StringUtils.isEmpty(wXpayBean.getData().getPrepayid())) {
                    wxpay.pay(wXpayBean);
                } else {
                    isPriceing = false;
                }
            } else {
                if (channel_id == 2 && data.getCode() == 11003) {
                    payListener.payCancel(data);
                }
                isPriceing = false;
            }
        }
    };
    //========================================支付回调=============================================
    private Alipay.OnAlipayListener alipayListener = new Alipay.OnAlipayListener() {
        // Reports coins plus bonus of the selected tier, e.g. 100 + 20 gives paySuccess(120). It
        // then logs, resets the flag and dismisses.
        public void onSuccess() {
            //支付回调
            payListener.paySuccess(goodsBean.getCoins() + goodsBean.getGive());
            StatisticalUtils.eventValueCount("wxc_charge_order", new WKParams(onPageName()).setOrderAmount(goodsBean.getPrice()).setPayWay("1"));
            isPriceing = false;
            CommonPaymentDialog.this.dismiss();
            UmengReportUtils.reportPaySuccess(goodsBean.getPrice(), 1);
        }

        // The dialog stays open and the listener decides how to handle a pending result.
        public void onWait() {
            //等待处理
            payListener.payWait();
            isPriceing = false;
        }

        // Passes null to payCancel, which tells an SDK cancel apart from the server-data case
        // above.
        public void onCancel() {
            //取消支付
            payListener.payCancel(null);
            StatisticalUtils.eventValueCount("wxc_charge_order_fail", new WKParams(onPageName()).setOrderAmount(goodsBean.getPrice()).setPayWay("1"));
            isPriceing = false;
        }


    };
    private WXpay.OnWXpayListener wxpayListener = new WXpay.OnWXpayListener() {
        @Override
        public void onSuccess() {
            //支付回调
            payListener.paySuccess(goodsBean.getCoins() + goodsBean.getGive());
            StatisticalUtils.eventValueCount("wxc_charge_order", new WKParams(onPageName()).setOrderAmount(goodsBean.getPrice()).setPayWay("2"));
            //友盟上报
            UmengReportUtils.reportPaySuccess(goodsBean.getPrice(), 2);
            isPriceing = false;
            CommonPaymentDialog.this.dismiss();
        }

        @Override
        public void onWait() {
            //等待处理
            payListener.payWait();
            isPriceing = false;
        }

        // Only resets the flag; the PayListener is not told.
        @Override
        public void onUninstalled() {
            //没有安装微信
            isPriceing = false;
        }

        @Override
        public void onCancel() {
            //取消支付
            payListener.payCancel(null);
            StatisticalUtils.eventValueCount("wxc_charge_order_fail", new WKParams(onPageName()).setOrderAmount(goodsBean.getPrice()).setPayWay("2"));
            isPriceing = false;
        }
    };
    /**
     * Base name from which the show and open event ids are built.
     */
    public String onEventName() {
        return "charge_pop";
    }

    public String onPageName() {
        return pageName;
    }

    private PayListener payListener;

    /**
     * payCancel receives null for an SDK cancel, or the server BaseData for code 11003; paySuccess
     * receives coins plus bonus.
     */
    public interface PayListener {
        void payCancel(BaseData data);

        void paySuccess(int coins);

        void payWait();
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }
}
