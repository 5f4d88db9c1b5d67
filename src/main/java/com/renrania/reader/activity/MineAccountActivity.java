/*
 * Shows the user's coin balance and a three-column grid of recharge packages, and runs the
 * purchase of a package through one of two payment helpers. onCreate calls init, initView,
 * initData and initListener in that order. init reads the launch extras and builds the adapter,
 * dialog and payment helpers; initView binds the views, initData fetches the price list, and
 * initListener wires the clicks. Tapping a package stores it as selectedGoods and opens
 * RechargeDialog, and choosing a pay way there posts an order whose callback hands the server's
 * reply to Alipay or WXpay, whose listeners then report the outcome. The shared paying flag blocks
 * a second order until a result, an error or onResume clears it.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.MineAccountAdapter;
import com.renrania.reader.bean.MineAccountBean;
import com.renrania.reader.bean.PriceListBean;
import com.renrania.reader.bean.childbean.GoodsBean;
import com.renrania.reader.bean.childbean.WXpayBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.JSONTools;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.Alipay;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.UmengReportUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.utils.WXpay;
import com.renrania.reader.views.RechargeDialog;

/**
 * Acts as the click listener only for the help button and the give layout; the other clickable
 * views get their own listeners from initView.
 */
public class MineAccountActivity extends BaseActivity implements View.OnClickListener{

    public Toolbar toolbar;

    public RecyclerView recyclerView;

    public LinearLayout giveLayout, contactLayout;

    public TextView balanceText, rechargeText, giveText, hintText, agreementText, giveExpireText, detailText, purchasedWorks;

    public RelativeLayout headerLayout, balanceLayout;

    public ImageView helpButton;

    /**
     * Latest account and package data from the server; null until priceListCallback first
     * succeeds, and replaced on every refetch.
     */
    public PriceListBean priceList;

    public MineAccountAdapter adapter;

    public RechargeDialog rechargeDialog;

    public View footerView;

    public static final String HELP_URL = "https://m.comicapp.example/help/help.html";

    public static final String PAY_AGREEMENT_URL = "https://m.comicapp.example/help/payagreement.html";

    /**
     * requestCode is the one value for which startActivity asks this screen to close after paying;
     * resultCode is what it then returns to the caller.
     */
    public static final int requestCode = 10005, resultCode = 10006;

    public Alipay alipay;

    public WXpay wxpay;

    public String worksId;

    /**
     * Read from the isClose extra; when true, a successful payment sends the new coin total back
     * and finishes the screen.
     */
    public boolean closeOnPay = false;

    /**
     * totalCoins is the expected balance after the chosen purchase and is returned in the count
     * extra.
     */
    public int totalCoins = 0, totalCoinsValue;

    /**
     * Set by the grid click before the dialog opens; read by both order requests and by the
     * success and failure reports.
     */
    public GoodsBean selectedGoods;

    public String coinsValue, balanceValue, selectedPrice, giveValue;

    public int selectedCoins;

    /**
     * Raised when an order is submitted and lowered when the flow ends, so the dialog's click
     * handler can ignore repeated taps.
     */
    public boolean paying = false;

    /**
     * Launches without extras, so closeOnPay stays false and worksId stays null.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MineAccountActivity.class));
    }

    /**
     * Passes worksId along for the order requests; isClose is added only when the caller uses this
     * class's requestCode (10005), while any other code still launches for result but leaves the
     * screen open after paying.
     */
    public static void startActivity(Activity activity, int requestCode, String worksId) {
        Intent intent = new Intent(activity, MineAccountActivity.class);
        intent.putExtra("works_id", worksId);
        if (requestCode == MineAccountActivity.requestCode) {
            intent.putExtra("isClose", true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String onPageName() {
        return "myhome_account";
    }

    @Override
    public void init() {
        if (getIntent() != null) {
            closeOnPay = getIntent().getBooleanExtra("isClose", false);
            worksId = getIntent().getStringExtra("works_id");
        }
        adapter = new MineAccountAdapter(null);
        rechargeDialog = new RechargeDialog(this);
        alipay = new Alipay(this, "购买漫漫豆");
        wxpay = new WXpay(this);
    }

    @Override
    public void initData() {
        recyclerView.setAdapter(adapter);
        getPayList();
    }

    @Override
    public void initListener() {
        headerLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Reads the header's on-screen top; once it scrolls above the screen (y below 0)
                // the toolbar takes the main color, otherwise it stays transparent over the
                // header.
                int[] outLocation = new int[2];
                headerLayout.getLocationOnScreen(outLocation);
                if (outLocation[1] < 0) {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.main_color));
                } else {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        giveLayout.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same goods list given to the adapter. Example: account
                // coins 100 and give_coins 20, package coins 600 and give 60, gives totalCoins
                // 780.
                selectedGoods = priceList.getGoods().get(position);
                totalCoins = priceList.getCoins() + priceList.getGive_coins() + selectedGoods.getCoins() + selectedGoods.getGive();
                selectedPrice = selectedGoods.getPrice();
                selectedCoins = selectedGoods.getCoins();
                rechargeDialog.show(); //显示充值弹窗
                rechargeDialog.setGoodsBean(selectedGoods);
            }
        });
        rechargeDialog.setOnClickListener(new RechargeDialog.OnClickListener() {
            @Override
            public void onClick(int payWay) {
                //防止连续点击，导致重复创建订单
                if (paying){
                    return;
                }
                // payWay 1 goes to submitAliReward; any other value goes to submitWXReward.
                if (payWay == 1) {
                    // 支付宝支付：1
                    submitAliReward();
                } else {
                    // 微信支付：2
                    submitWXReward();
                }
                // Raised once the order is submitted; the order callbacks and payment listeners
                // lower it again.
                paying = true;
            }
        });
        // Results from either helper come back through these two listeners.
        alipay.setListener(alipayListener);
        wxpay.setListener(wxListener);
    }

    /**
     * 微信充值回调
     */
    public IDataResponse wxCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData dataResponse) {
            // A successful reply must carry a prepay id before WXpay.pay is called; a missing
            // bean, missing inner data, empty prepay id or request error only lowers paying so
            // another order can be tried.
            if (DataRequestTool.noError(MineAccountActivity.this, dataResponse, true)) {
                WXpayBean weChatPay = (WXpayBean) dataResponse.getData();
                if (weChatPay == null || weChatPay.getData() == null || StringUtils.isEmpty(weChatPay.getData().getPrepayid())) {
                    paying = false;
                    return;
                }
                wxpay.pay(weChatPay);
            }else {
                paying = false;
            }
        }
    };

    public IDataResponse alipayCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData dataResponse) {
            if (DataRequestTool.noError(MineAccountActivity.this, dataResponse, true)) {
                // The reply data is a JSON string whose signResult field is handed to Alipay.pay;
                // an empty value or a request error lowers paying instead.
                String jsonData = JSONTools.getFieldValue((String) dataResponse.getData(), "signResult");
                if (!TextUtils.isEmpty(jsonData)) {
                    alipay.pay(jsonData);
                } else {
                    paying = false;
                }
            }else{
                paying = false;
            }
        }
    };

    public IDataResponse priceListCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData dataResponse) {
            // Closes the loading dialog from getPayList first, whatever the outcome.
            MineAccountActivity.this.cancelDialog();
            if (DataRequestTool.noError(MineAccountActivity.this, dataResponse)) {
                MineAccountBean mineAccountBean = (MineAccountBean) dataResponse.getData();
                priceList = mineAccountBean.getData();
                // A reply without data or goods leaves the views unchanged.
                if (priceList == null || priceList.getGoods() == null) {
                    return;
                }
                adapter.setNewData(priceList.getGoods());
                adapter.setType(priceList.getType());
                // The balance shows purchased plus given coins, e.g. 100 and 20 display as 120,
                // while the two parts are shown separately.
                balanceValue = String.valueOf(priceList.getCoins() + priceList.getGive_coins());
                balanceText.setText(balanceValue);
                coinsValue = String.valueOf(priceList.getCoins());
                rechargeText.setText(coinsValue);
                giveValue = String.valueOf(priceList.getGive_coins()); //赠送漫豆数
                giveText.setText(giveValue);
                // Expiring coins take precedence for the hint; otherwise any given coins show the
                // general expiry hint, and with neither the hint is hidden.
                if (priceList.getExpire_coins() > 0) {
                    giveExpireText.setVisibility(View.VISIBLE);
                    giveExpireText.setText(getResources().getString(R.string.mine_account_give_expire));
                } else if (priceList.getGive_coins() > 0) {
                    giveExpireText.setVisibility(View.VISIBLE);
                    giveExpireText.setText(getResources().getString(R.string.mine_account_expire));
                } else {
                    giveExpireText.setVisibility(View.GONE);
                }
                footerView.setVisibility(View.VISIBLE);
                balanceLayout.setVisibility(View.VISIBLE);
                detailText.setVisibility(View.VISIBLE);
            } else if (dataResponse.getCode() == 12002) {
                adapter.setEmptyView(noDateView);
                footerView.setVisibility(View.GONE);
                detailText.setVisibility(View.GONE);
                balanceLayout.setVisibility(View.GONE);
            } else if (dataResponse.getCode() == 12004) {
                MineAccountActivity.this.showToast(R.string.no_more_data);
            } else {
                adapter.setEmptyView(failedView);
                detailText.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                balanceLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Both helpers feed the same handlers, passing 1 for Alipay and 2 for WXpay so the reports
     * carry the pay way.
     */
    public Alipay.OnAlipayListener alipayListener = new Alipay.OnAlipayListener() {
        @Override
        public void onSuccess() {
            onPaySuccessResult(1);
        }

        @Override
        public void onCancel() {
            onPayFailedResult(1);
        }

        @Override
        public void onWait() {
            onPayWait();
        }
    };

    public WXpay.OnWXpayListener wxListener = new WXpay.OnWXpayListener() {
        @Override
        public void onSuccess() {
            onPaySuccessResult(2);
        }

        @Override
        public void onCancel() {
            onPayFailedResult(2);
        }

        @Override
        public void onWait() {
            onPayWait();
        }

        // No result handler runs here; only the flag is lowered so another order can be placed.
        @Override
        public void onUninstalled() {
            paying = false;
        }
    };

    @Override
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineAccountActivity.this.finish();
            }
        });
        helpButton = (ImageView) findViewById(R.id.iv_mine_account_help);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_mine_account);
        // Three packages per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        // Detail and expiry-hint clicks go to onBalanceItemClick; the contact area gets its own
        // listener that switches on the view id.
        initBalanceViews(this::onBalanceItemClick);
        initContactViews(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_purchased_works: // 已购作品
                        PurchasedActivity.startActivity(MineAccountActivity.this);
                        break;
                    case R.id.ll_account_contact: // 联系客服
                        Navigator.jumpToQq(MineAccountActivity.this, CommonUtils.getServiceQQ());
                        break;
                    case R.id.tv_account_agreement: // 支付协议
                        H5Activity.startH5Activity(MineAccountActivity.this, PAY_AGREEMENT_URL, false, getString(R.string.pay_agreement));
                        break;
                }
            }
        });
        footerView = findViewById(R.id.item_account_footer);
        balanceLayout = (RelativeLayout) findViewById(R.id.rl_account_balance);
        // giveLayout is only bound here; its click listener is set in initListener.
        giveLayout = findViewById(R.id.ll_give);
    }

    /**
     * Binds the balance header views and attaches one listener to the detail text and the expiry
     * hint; headerLayout must be bound here for the scroll listener in initListener.
     */
    public final void initBalanceViews(View.OnClickListener listener) {
        balanceText = (TextView) findViewById(R.id.tv_account_balance); //漫豆余额
        headerLayout = (RelativeLayout) findViewById(R.id.rl_account_header);
        detailText = (TextView) findViewById(R.id.tv_account_detail);
        detailText.setOnClickListener(listener);
        rechargeText = (TextView) findViewById(R.id.tv_account_recharge); //充值漫豆
        giveText = (TextView) findViewById(R.id.tv_account_give); //赠送漫豆
        giveExpireText = (TextView) findViewById(R.id.tv_account_give_expire);
        giveExpireText.setOnClickListener(listener);
    }

    /**
     * Switches on the view id; any id other than the two handled ones does nothing.
     */
    private void onBalanceItemClick(View view) {
        switch (view.getId()) {
            case R.id.tv_account_detail: // 明细
                CoinDetailActivity.startActivity(this);
                break;
            case R.id.tv_account_give_expire: // 赠送漫豆过期
                CoinExpireActivity.startActivity(this);
                break;
            default:
                break;
        }
    }

    public final void initContactViews(View.OnClickListener listener) {
        agreementText = (TextView) findViewById(R.id.tv_account_agreement); //支付协议
        hintText = (TextView) findViewById(R.id.tv_account_hint); //充值遇到问题
        // The hint is formatted with the service contact and email from CommonUtils.
        hintText.setText(getResources().getString(R.string.mine_account_hint, CommonUtils.getServiceQQ(), CommonUtils.getCustomerServiceEmail()));
        purchasedWorks = (TextView) findViewById(R.id.tv_purchased_works); //已购作品
        contactLayout = (LinearLayout) findViewById(R.id.ll_account_contact); //联系客服
        purchasedWorks.setOnClickListener(listener);
        contactLayout.setOnClickListener(listener);
        agreementText.setOnClickListener(listener);
    }

    /**
     * Handles only the two views registered with this activity in initListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mine_account_help:
                H5Activity.startH5Activity(context, HELP_URL, false, getString(R.string.mine_account_item_help));
                break;
            case R.id.ll_give:
                CoinExpireActivity.startActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_account);
        // init must create the adapter and dialog and initView must bind the views before initData
        // and initListener use them.
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen, such as after an external payment app, clears the flag so an
        // unfinished order cannot block new ones.
        paying = false;
    }

    /**
     * Also called after each successful payment and by reload, so the balance and packages
     * refresh; each call opens a dialog that priceListCallback closes.
     */
    public void getPayList() {
        showDialog();
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getPayList());
        ServiceProvider.postAsyn(this, priceListCallback, params, MineAccountBean.class, this);
    }

    /**
     * Alipay order: price list id, package id, worksId and a fixed channel_id of 1, plus analytics
     * params for the charge_order event with pay way 1; no bean class is passed, so alipayCallback
     * gets the raw reply.
     */
    public void submitAliReward() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.createRechatge());
        params.put("price_id", priceList.getId());
        params.put("goods_id", selectedGoods.getId());
        params.put("works_id", worksId);
        params.put("channel_id", 1);
        params.withWKParams(new WKParams(onPageName()).setEventName("charge_order")
                                                      .setOrderAmount(selectedGoods.getPrice())
                                                      .setPayWay("1")
                                                      .isReqSucc(1));
        ServiceProvider.postAsyn(this, alipayCallback, params, null, this);
    }

    /**
     * Same order fields as submitAliReward, sent to the WXpay action with pay way 2 and parsed
     * into WXpayBean for wxCallback.
     */
    public void submitWXReward() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.createWXRechatge());
        params.put("price_id", priceList.getId());
        params.put("goods_id", selectedGoods.getId());
        params.put("works_id", worksId);
        params.put("channel_id", 1);
        params.withWKParams(new WKParams(onPageName()).setEventName("charge_order")
                                                      .setOrderAmount(selectedGoods.getPrice())
                                                      .setPayWay("2")
                                                      .isReqSucc(1));
        ServiceProvider.postAsyn(this, wxCallback, params, WXpayBean.class, this);
    }

    /**
     * Dismisses the dialog, refetches the list, lowers paying and reports the sale; with
     * closeOnPay set, the launch intent is reused to return totalCoins as count with resultCode
     * before finishing.
     */
    public final void onPaySuccessResult(int payType) {
        showToast(R.string.pay_success);
        rechargeDialog.dismiss();
        getPayList();
        paying = false;
        if (payType == 1) {
            StatisticalUtils.eventValueCount("wxc_charge_order", new WKParams(onPageName()).setOrderAmount(selectedGoods.getPrice())
                                                                                           .setPayWay("1"));
        } else {
            StatisticalUtils.eventValueCount("wxc_charge_order", new WKParams(onPageName()).setOrderAmount(selectedGoods.getPrice())
                                                                                           .setPayWay("2"));
        }
        UmengReportUtils.reportPaySuccess(selectedGoods.getPrice(), payType == 1 ? 1 : 2);
        if (closeOnPay) {
            Intent intent = getIntent();
            intent.putExtra("count", totalCoins);
            setResult(resultCode, intent);
            finish();
        }
    }

    /**
     * Reached when the user cancels in either helper; reports the failed order with its pay way
     * and lowers paying.
     */
    public final void onPayFailedResult(int payType) {
        paying = false;
        if (payType == 1) {
            StatisticalUtils.eventValueCount("wxc_charge_order_fail", new WKParams(onPageName()).setOrderAmount(selectedGoods.getPrice())
                                                                                                .setPayWay("1"));
        } else {
            StatisticalUtils.eventValueCount("wxc_charge_order_fail", new WKParams(onPageName()).setOrderAmount(selectedGoods.getPrice())
                                                                                                .setPayWay("2"));
        }
        showToast(R.string.pay_failed);
    }

    /**
     * The result is still unknown, so the dialog stays open and nothing is reported; only paying
     * is lowered.
     */
    public final void onPayWait() {
        paying = false;
        showToast("支付结果确认中");
    }

    @Override
    public void reload() {
        getPayList();
    }
}
