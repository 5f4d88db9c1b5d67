/*
 * Shows a VIP membership purchase screen. It loads the package and payment-channel lists from the
 * server, lets the user pick one of each, then asks the server for a signed order and hands it to
 * the Alipay or WeChat Pay helper. The current selection lives in priceId, price and payChannel,
 * which selectPackage and selectChannel fill from the loaded lists. The paying flag blocks a
 * second submit until the order response or a pay callback clears it. On success the page sets the
 * member type, records statistics, returns resultCode and closes.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.VipPackageAdapter;
import com.renrania.reader.adapter.VipPaymentAdapter;
import com.renrania.reader.bean.VipBean;
import com.renrania.reader.bean.childbean.VipPackageBean;
import com.renrania.reader.bean.childbean.WXpayBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.JSONTools;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.Alipay;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.UmengReportUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.utils.WXpay;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.zennora.lib_common.utils.SPUtils;

import java.util.List;

/**
 * 开通VIP支付页
 */

public class VipPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passes no workId extra, so workId stays null; null is not "0", so the submit methods still
     * put a works_id entry.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, VipPayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A workId of "0" keeps works_id out of the order request; any other value is sent with it.
     */
    public static void startActivity(Activity activity, String workId) {
        Intent intent = new Intent(activity, VipPayActivity.class);
        intent.putExtra("workId", workId);
        activity.startActivity(intent);
    }

    /**
     * The caller gets resultCode back only when a payment succeeds; the title bar's back action
     * finishes with the platform default result instead.
     */
    public static void startActivity(Activity activity, String workId, int requestCode){
        Intent intent=new Intent(activity,VipPayActivity.class);
        intent.putExtra("workId",workId);
        activity.startActivityForResult(intent,requestCode);
    }

    public static final int requestCode = 1010;
    /**
     * Set only by finishWithResult, which the Alipay and WeChat success callbacks call.
     */
    public static final int resultCode = 1011;

    public static final String VIP_AGREEMENT_URL = "https://m.comics.example/help/payagreement.html#vip";

    private String workId;
    private VipPackageAdapter packageAdapter;
    private VipPaymentAdapter paymentAdapter;

    private SimpleDraweeView avatarView;
    private ImageView loginTypeView;
    private ImageView crownView;
    private TextView userNameView;
    private TextView dataView;
    private RelativeLayout infoLayout;
    private RecyclerView packageList;
    private RecyclerView paymentList;
    private TextView agreementView;
    private TextView confirmView;
    private LinearLayout failedLayout;
    /**
     * Both lists come from the pay-list response. onClick sends channel value 2 to Alipay and
     * every other value to WeChat Pay.
     */
    private List<VipPackageBean> packages;
    private List<Integer> channels;

    //选中的套餐价格ID、支付渠道、价格
    private String priceId;
    /**
     * Stays null until a non-empty channel list arrives, and onClick ignores confirm while it is
     * null.
     */
    private Integer payChannel;
    /**
     * Preference value read in init. When it is 0, channel index 0 is the default; any other value
     * picks index 1, but only if there are at least two channels.
     */
    private int payType;
    private String price;

    private Alipay alipay;
    private WXpay wxpay;
    /**
     * True from the confirm click until the order response fails or a pay callback fires, so
     * repeated taps send only one order.
     */
    private boolean paying = false;

    private IDataResponse packageListResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData baseData) {

            // failedLayout is bound in initView, so this returns early if a response arrives
            // before the views exist.
            if (null == failedLayout)
                return;
            //加载前清除失败页面布局
            failedLayout.removeAllViews();
            failedLayout.setVisibility(View.GONE);
            cancelDialog();

            if (DataRequestTool.noError(VipPayActivity.this, baseData)) {
                VipBean data = (VipBean) baseData.getData();
                packages = data.getData().getPackages();
                channels = data.getData().getChannel();

                //默认选中
                selectChannel(payType == 0 || channels == null || channels.size() < 2 ? 0 : 1);
                // Both selections are reset on every load. For example, payType 1 with channels
                // [1, 2] picks index 1, so payChannel is 2 and the order goes to Alipay; with one
                // channel it falls back to index 0.
                selectPackage(0);

                // With nothing to show, the page-level failure view replaces the content and
                // confirm is hidden. It returns before the adapters and VIP state are touched.
                if (CommonUtils.listIsEmpty(packages) && CommonUtils.listIsEmpty(channels)) {
                    failedLayout.addView(failedView);
                    failedLayout.setVisibility(View.VISIBLE);
                    confirmView.setVisibility(View.GONE);
                    return;
                }

                if (CommonUtils.listIsEmpty(packages)) {
                    confirmView.setVisibility(View.GONE);
                    packageAdapter.setEmptyView(failedView);
                    
                } else {
                    // Filled only when empty, so a reload keeps the rows already shown. The
                    // selection fields above are still reset to index 0, even if a different row's
                    // checkbox is ticked.
                    if (packageAdapter.getItemCount() == 0) {
                        packageAdapter.setNewData(packages);
                    }
                }

                if (CommonUtils.listIsEmpty(channels)) {
                    confirmView.setVisibility(View.GONE);
                    paymentAdapter.setEmptyView(failedView);
                } else {
                    if (paymentAdapter.getItemCount() == 0) {
                        paymentAdapter.setNewData(channels);
                    }
                }

                //设置VIP状态
                CommonUtils.setVipState(data.getData().getExpire_time(), data.getData().getMember_type(), dataView, VipPayActivity.this);
                CommonUtils.setCrown(data.getData().getMember_type(), crownView);
            } else {
                // Request or server error: shows the failure view, whose retry goes through reload
                // back into loadPayList.
                failedLayout.addView(failedView);
                failedLayout.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vip_pay_agreement:

                H5Activity.startH5Activity(context, VIP_AGREEMENT_URL, false, getString(R.string.vip_pay_agreement));

                break;
            case R.id.tv_vip_pay_confirm:
                // Needs no order in flight and a loaded channel. Alipay stores preference 1 and
                // WeChat stores 0, so the next visit defaults to channel index 1 or 0.
                if (!paying && payChannel != null) {
                    if (payChannel == 2) {
                        submitAliPay();
                        //记录上次支付选择记录
                        SPUtils.put("share_data", "pay_type", 1);

                    } else {
                        submitWXPay();
                        //记录上次支付选择记录
                        SPUtils.put("share_data", "pay_type", 0);

                    }
                    // Set right after the async request is sent; every failure branch of the order
                    // responses and every pay callback sets it back to false.
                    paying = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate so they are already in place when the base
        // class setup runs.
        isEventShow = true;
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);

        // Order matters: init creates the adapters that initView attaches, and initView binds the
        // views that initData and initListener use.
        init();
        initToolbar();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        hintKbTwo();
    }

    @Override
    public void init() {
        workId = getIntent().getStringExtra("workId");
        packageAdapter = new VipPackageAdapter(null);
        paymentAdapter = new VipPaymentAdapter(null);
        alipay = new Alipay(VipPayActivity.this, "漫漫VIP会员");
        wxpay = new WXpay(VipPayActivity.this);

        // Holds 0 or 1 when written by onClick, or a row position when written by a payment item
        // click.
        payType =(int)SPUtils.get("share_data", "pay_type", 0);
        // channels is still null here, so selectChannel returns at once; the default only takes
        // effect through payType when the list arrives.
        if (payType == 0) {
            //默认选中微信支付
            selectChannel(0);
        } else {
            selectChannel(1);
        }
    }

    @Override
    public void initData() {
        ImageLoaderUtils.displayImageDp(UserUtils.getAvatar(this), avatarView, (int) getResources().getDimension(R.dimen._avatar_normal), (int) getResources().getDimension(R.dimen._avatar_normal));
        CommonUtils.setRegType(loginTypeView, VipPayActivity.this);
        userNameView.setText(UserUtils.getNickname(this));
        loadPayList();
    }

    @Override
    public void initView() {
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_vip_pay_avatar);
        loginTypeView = (ImageView) findViewById(R.id.iv_vip_pay_login_type);
        userNameView = (TextView) findViewById(R.id.tv_vip_pay_user_name);
        dataView = (TextView) findViewById(R.id.tv_vip_pay_data);
        infoLayout = (RelativeLayout) findViewById(R.id.rl_vip_pay_info);
        agreementView = (TextView) findViewById(R.id.tv_vip_pay_agreement);
        agreementView.setOnClickListener(this);
        packageList = (RecyclerView) findViewById(R.id.rlv_vip_package);
        packageList.setLayoutManager(new LinearLayoutManager(this));
        packageList.setAdapter(packageAdapter);
        // Binding lets getViewByPosition in the click listeners find each row's checkbox.
        packageAdapter.bindToRecyclerView(packageList);
        paymentList = (RecyclerView) findViewById(R.id.rlv_vip_payment);
        paymentList.setLayoutManager(new LinearLayoutManager(this));
        paymentList.setAdapter(paymentAdapter);
        paymentAdapter.bindToRecyclerView(paymentList);
        confirmView = (TextView) findViewById(R.id.tv_vip_pay_confirm);
        confirmView.setOnClickListener(this);
        crownView = (ImageView) findViewById(R.id.iv_vip_crown);
        failedLayout = (LinearLayout) findViewById(R.id.ll_failed);
    }

    @Override
    public void initListener() {
        alipay.setListener(alipayListener);
        wxpay.setListener(wxpayListener);

        packageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox cbSelect;
                // Ticks the clicked row and unticks the rest, and updates the selection only for
                // the clicked position.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // Only rows with a bound view return a checkbox. Rows without one are
                    // skipped, and the remaining rows are still updated.
                    cbSelect = (CheckBox) adapter.getViewByPosition(i, R.id.cb_vip_pay);
                    if (cbSelect == null) {
                        continue;
                    }
                    if (position == i) {
                        cbSelect.setChecked(true);
                        selectPackage(position);
                    } else {
                        cbSelect.setChecked(false);
                    }
                }
            }
        });

        paymentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox cbSelect;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    cbSelect = (CheckBox) adapter.getViewByPosition(i, R.id.cb_vip_payment);
                    if (cbSelect == null) {
                        continue;
                    }
                    if (position == i) {
                        cbSelect.setChecked(true);
                        selectChannel(position);
                    } else {
                        cbSelect.setChecked(false);
                    }
                }
                //记录上次支付选择记录
                SPUtils.put("share_data", "pay_type", position);

            }
        });
    }

    /**
     * No-op on a null or empty list. Otherwise position must be in range, or List.get throws
     * IndexOutOfBoundsException.
     */
    private void selectChannel(int position) {
        if (channels == null || channels.size() == 0) {
            return;
        }
        payChannel = channels.get(position);
    }

    /**
     * Copies the price and id of the chosen package into the fields that both submit methods send.
     */
    private void selectPackage(int position) {
        if (packages == null || packages.size() == 0) {
            return;
        }
        price = packages.get(position).getCurrent_price();
        priceId = packages.get(position).getId();
    }

    /**
     * Sends the current priceId and price. The reply goes to alipaySignResponse, which starts the
     * Alipay flow.
     */
    public void submitAliPay() {
        ApiParams apiParams = new ApiParams();
        apiParams.put(Constants.APIKEY, Constants.RequestAction.vipAliPay());
        apiParams.put("price_id", priceId);
        apiParams.put("price", price);
        if (!"0".equals(workId)) {
            apiParams.put("works_id", workId);
        }
        // Tracking data for the order event; pay way "1" means Alipay here, and submitWXPay uses
        // "2" for WeChat.
        apiParams.withWKParams(new WKParams(onPageName())
                .setEventName("member_order")
                .setOrderAmount(price)
                .setPayWay("1")
                .isReqSucc(1));

        // No bean class is given, so alipaySignResponse reads the data as a raw JSON string.
        ServiceProvider.postAsyn(this, alipaySignResponse, apiParams, null, this);


    }

    public void submitWXPay() {
        ApiParams apiParams = new ApiParams();
        apiParams.put(Constants.APIKEY, Constants.RequestAction.vipWechatPay());
        apiParams.put("price_id", priceId);
        apiParams.put("price", price);
        if (!"0".equals(workId)) {
            apiParams.put("works_id", workId);
        }
        apiParams.withWKParams(new WKParams(onPageName())
                .setEventName("member_order")
                .setOrderAmount(price)
                .setPayWay("2")
                .isReqSucc(1));

        // The reply is parsed as WXpayBean and checked in wxpayOrderResponse.
        ServiceProvider.postAsyn(this, wxpayOrderResponse, apiParams, WXpayBean.class, this);

    }

    private void loadPayList() {
        // The dialog is shown only when a list is already loaded, as on reload; the first load
        // shows none. The response closes it.
        if (!CommonUtils.listIsEmpty(packages) || !CommonUtils.listIsEmpty(channels)) {
            showDialog();
        }
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.getVipPayList());
        ServiceProvider.postAsyn(this, packageListResponse, apiParams, VipBean.class, Boolean.FALSE);
    }

    private IDataResponse alipaySignResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData baseData) {
            cancelDialog();
            // On any failure paying is cleared so confirm can be tapped again.
            if (DataRequestTool.noError(VipPayActivity.this, baseData, false)) {
                String orderStr = (String) baseData.getData();
                // Takes the signResult field from the JSON string; when it is empty, no payment is
                // started.
                String orderList = JSONTools.getFieldValue(orderStr, "signResult");
                if (!TextUtils.isEmpty(orderList)) {
                    alipay.pay(orderList);
                } else {
                    paying = false;
                }
            } else {
                paying = false;
            }
        }
    };

    private void showPayPending() {
        showToast("支付结果确认中");
    }

    private void showPayFailed() {
        showToast(R.string.vip_pay_failed);
    }

    /**
     * Every callback clears paying. Only success closes the page, while wait and cancel leave it
     * open for another try.
     */
    private Alipay.OnAlipayListener alipayListener = new Alipay.OnAlipayListener() {

        @Override
        public void onSuccess() {
            paying = false;
            showToast(R.string.vip_pay_success);
            // The member type is set locally at once, before the server state is loaded again
            // anywhere.
            UserUtils.setMemberType("3");
            StatisticalUtils.eventValueCount("wxc_member_order", new WKParams(onPageName())
                    .setOrderAmount(price)
                    .setPayWay("1"));
            // finish does not clear fields, so the Umeng report after it still reads the same
            // price.
            finishWithResult();
            UmengReportUtils.reportPaySuccess(price,1);

        }

        @Override
        public void onWait() {
            paying = false;
            showPayPending();

        }

        @Override
        public void onCancel() {
            paying = false;
            // Records the failed order with the same amount and pay way as the success event, then
            // shows the failure toast.
            StatisticalUtils.eventValueCount("wxc_member_order_fail", new WKParams(onPageName())
                    .setOrderAmount(price)
                    .setPayWay("1"));
            showPayFailed();
        }
    };

    private WXpay.OnWXpayListener wxpayListener = new WXpay.OnWXpayListener() {

        @Override
        public void onSuccess() {
            paying = false;
            showToast(R.string.vip_pay_success);
            UserUtils.setMemberType("3");
            StatisticalUtils.eventValueCount("wxc_member_order", new WKParams(onPageName())
                    .setOrderAmount(price)
                    .setPayWay("2"));
            finishWithResult();
            UmengReportUtils.reportPaySuccess(price,2);

        }

        @Override
        public void onWait() {
            paying = false;
            showPayPending();

        }

        @Override
        public void onCancel() {
            paying = false;
            StatisticalUtils.eventValueCount("wxc_member_order_fail", new WKParams(onPageName())
                    .setOrderAmount(price)
                    .setPayWay("2"));
            showPayFailed();

        }

        @Override
        public void onUninstalled() {
            // Only re-enables confirm; no toast or statistics come from this branch.
            paying = false;
        }

    };

    private IDataResponse wxpayOrderResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData baseData) {
            cancelDialog();
            if (DataRequestTool.noError(VipPayActivity.this, baseData, false)) {
                WXpayBean payOrder = (WXpayBean) baseData.getData();
                // An order is passed to WeChat Pay only when the bean, its data and a non-empty
                // prepayid are all present.
                if (payOrder != null && payOrder.getData() != null && !StringUtils.isEmpty(payOrder.getData().getPrepayid())) {
                    wxpay.pay(payOrder);
                } else {
                    paying = false;
                }
            } else {
                paying = false;
            }
        }
    };


    @Override
    public String onPageName() {
        return "member_payform";
    }

    /**
     * Retry from the failure view: runs the base reload, then fetches the lists again.
     */
    @Override
    public void reload() {
        super.reload();
        loadPayList();
    }

    /**
     * 设置支付成功的返回结果并关闭页面
     */
    private void finishWithResult() {
        // Sets the result code with no data Intent.
        setResult(resultCode);
        this.finish();
    }

    private void initToolbar() {
        SecondaryPageTitleView toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.vip_pay_title);
        // Closing from the title bar skips setResult, so a caller waiting for a result gets the
        // platform default.
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
