/*
 * Dialog for tipping a comic chapter, with a three-column grid of reward amounts, a horizontal
 * list of top tippers and a choice between WeChat Pay and Alipay. show creates the views on first
 * display, restores the last payment type, loads the chapter through setData and logs show and
 * open events. Tapping a grid amount stores its price, and the pay button posts a create-reward
 * request for the chosen type. The response handler then passes the returned order data to the
 * WXpay or Alipay helper, whose listeners show the result and dismiss on success. isPriceing
 * blocks a second submit until a response arrives.
 */
package com.renrania.reader.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.activity.RewardHistoryActivity;
import com.renrania.reader.adapter.GiveRewardAapter;
import com.renrania.reader.adapter.ReaderTipAdatper;
import com.renrania.reader.bean.RewardHistoryBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.WXpayBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.JSONTools;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.Alipay;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.utils.WXpay;
import com.renrania.reader.views.FullyGridLayoutManager;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiveRewardDialog extends BottomBaseDialog {

    private RecyclerView mGiveRewardTopRlv;

    private RecyclerView mGiveRewardBottomRlv;

    private ImageView mIvArrow;

    private LinearLayout mGiveRewardBottomDsLl;

    private LinearLayout mGiveRewardBottomNothing;

    private LinearLayout mGiveRewardBottomLl;

    private TextView mGiveRewardBtn;

    private LinearLayout mGiveRewardBtnLl;

    private LinearLayoutManager linearLayoutManager;

    private List<RewardHistoryBean.DataBean.MagnateBean> magnateBeans = new ArrayList<>();

    private List<String> mRewards = new ArrayList<>();

    private GiveRewardAapter rewardAapter;
    private ReaderTipAdatper tipAdatper;

    private ComicInfoBean infoBean;

    private String price; //价格

    private RadioButton mGiveRewardWechatPay;
    private RadioButton mGiveRewardAlipay;
    private LinearLayout mGiveRewardTopLl;
    private RelativeLayout mGiveRewardBottomRl;

    private static final int wxpay_type = 0;
    private static final int alipay_type = 1;

    /**
     * Starts as WeChat Pay; show overwrites it with the type saved under share_data/pay_type by
     * the last submit.
     */
    private int payType = wxpay_type;
    private Alipay alipay;
    private WXpay wxpay;

    /**
     * Set when the history screen is opened and cleared by show, so each showing opens it at most
     * once.
     */
    private boolean isClick = false;

    /**
     * On success the dialog shows a toast and dismisses. On cancel it shows the failure toast, and
     * on a pending result it shows the waiting toast; in these two cases the dialog stays open.
     */
    private Alipay.OnAlipayListener alipayListener = new Alipay.OnAlipayListener() {
        @Override
        public void onSuccess() {
            ToastUtils.show(R.string.reward_success);
            dismiss();
        }

        @Override
        public void onCancel() {
            payCancel();
        }

        @Override
        public void onWait() {
            payWait();
        }
    };
    private RadioGroup mGiveRewardZffsRg;
    private LinearLayout mGiveRewardZffsLl;

    /**
     * WeChat Pay counterpart of alipayListener, with the same success, cancel and waiting
     * outcomes.
     */
    private WXpay.OnWXpayListener wxpayListener = new WXpay.OnWXpayListener() {
        @Override
        public void onSuccess() {
            ToastUtils.show(R.string.reward_success);
            dismiss();
        }

        @Override
        public void onCancel() {
            payCancel();
        }

        @Override
        public void onUninstalled() {

        }

        @Override
        public void onWait() {
            payWait();
        }
    };

    private String out_trade_no;
    public GiveRewardDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The Activity cast means this dialog only works with an Activity context; dismiss
        // restores the light status bar that show may have switched to full screen.
        StatusBarUtils.lightStatus((Activity) context);
    }

    private String from_comic_chapter_id = null;

    public WKParams getWKParams(){
        // from_comic_chapter_id comes from setData and keeps the last non-null chapter's id when
        // setData receives null.
        return new WKParams("comic_chapter_reward").setFromComicChapterId(from_comic_chapter_id);
    }

    /**
     * Must run before initListener, which attaches listeners to the alipay and wxpay instances
     * created here; both need an Activity context.
     */
    public void init() {
        linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal layout for the top tipper list, applied in setData only when that list has
        // entries.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alipay = new Alipay((Activity) context, "漫漫打赏");
        wxpay = new WXpay((Activity) context);
    }

    public void initListener() {
        alipay.setListener(alipayListener);
        wxpay.setListener(wxpayListener);
        // Keeps payType in step with the checked radio button; the setChecked call in show also
        // passes through here.
        mGiveRewardZffsRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.give_reward_wechat_pay:
                        payType = wxpay_type;
                        break;
                    case R.id.give_reward_alipay:
                        payType = alipay_type;
                        break;
                }
            }
        });
        mGiveRewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPriceing is false while a reward request is in flight, so taps are ignored
                // until onResponse of either handler sets it back to true.
                if (!isPriceing) {
                    isPriceing = false;
                    return;
                }
                // No amount has been tapped since setData cleared price, so nothing is sent and
                // isPriceing stays true.
                if (TextUtils.isEmpty(price)) {
                    return;
                }
                isPriceing = false;
                showDialog();
                if (payType == wxpay_type) {
                    submitWXReward();
                } else if (payType == alipay_type) {
                    submitAliReward();
                }
                // The chosen type is saved on each submit, and show reads it back to preselect the
                // same radio button next time.
                SPUtils.put("share_data", "pay_type", payType);
            }
        });
        mGiveRewardBottomRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (isClick)return;
                isClick = true;
                RewardHistoryActivity.startRewardHistoryActivity(context, infoBean.getId());
            }
        });

        // Any touch on the tipper list, even one that starts a scroll, opens the history once;
        // returning false lets the list still handle the gesture.
        mGiveRewardBottomRlv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               if (isClick)return false;
                isClick = true;
                RewardHistoryActivity.startRewardHistoryActivity(context, infoBean.getId());
                return false;
            }
        });

    }

    public void initView() {
        mGiveRewardBottomRlv = findViewById(R.id.give_reward_bottom_rlv);
        mIvArrow = findViewById(R.id.iv_arrow);
        mGiveRewardBottomDsLl = findViewById(R.id.give_reward_bottom_ds_ll);
        mGiveRewardBottomNothing = findViewById(R.id.give_reward_bottom_nothing);
        mGiveRewardBottomLl = findViewById(R.id.give_reward_bottom_ll);
        mGiveRewardBtn = findViewById(R.id.give_reward_btn);
        mGiveRewardBtnLl = findViewById(R.id.give_reward_btn_ll);
        mGiveRewardWechatPay = findViewById(R.id.give_reward_wechat_pay);
        mGiveRewardAlipay = findViewById(R.id.give_reward_alipay);
        mGiveRewardZffsRg = findViewById(R.id.give_reward_zffs_rg);
        mGiveRewardZffsLl = findViewById(R.id.give_reward_zffs_ll);
        mGiveRewardTopRlv = findViewById(R.id.give_reward_top_rlv);
        mGiveRewardTopLl = findViewById(R.id.give_reward_top_ll);
        // Three columns for the reward amount grid.
        mGiveRewardTopRlv.setLayoutManager(new FullyGridLayoutManager(context, 3));
        mGiveRewardBottomRl = findViewById(R.id.give_reward_bottom_rl);
        dialogAlpha = findViewById(R.id.v_dialog_shadow);
        dialogTranslation = findViewById(R.id.v_dialog_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_give_reward);
        // init and initView must both come before initListener, because the listeners go on the
        // payment helpers and views that these two create and find.
        init();
        initView();
        initListener();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions fill the screen.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
    }


    /**
     * True when a reward may be submitted; the pay button clears it and each response handler
     * restores it.
     */
    private boolean isPriceing = true;

    /**
     * Both lists are cleared before refilling, so repeated calls do not duplicate entries. With
     * null info the lists stay empty and the previous adapters remain. Amounts follow the reward
     * map's value order, and price is cleared until a grid item is tapped.
     */
    public void setData(ComicInfoBean comicInfo) {
        this.infoBean = comicInfo;
        price = null;
        magnateBeans.clear();
        mRewards.clear();
        if (infoBean != null) {
            from_comic_chapter_id = infoBean.getId();
            magnateBeans.addAll(infoBean.getReward_magnate());
            mRewards.addAll(infoBean.getReward().values());
            rewardAapter = new GiveRewardAapter(context, mRewards);
            mGiveRewardTopRlv.setAdapter(rewardAapter);
            // An empty tipper list shows the placeholder layout instead of the list.
            if (magnateBeans != null && magnateBeans.size() > 0) {
                mGiveRewardBottomDsLl.setVisibility(View.VISIBLE);
                mGiveRewardBottomNothing.setVisibility(View.GONE);
                mGiveRewardBottomRlv.setLayoutManager(linearLayoutManager);
                tipAdatper = new ReaderTipAdatper(context, magnateBeans);
                mGiveRewardBottomRlv.setAdapter(tipAdatper);
            } else {
                mGiveRewardBottomDsLl.setVisibility(View.GONE);
                mGiveRewardBottomNothing.setVisibility(View.VISIBLE);
            }
            // Replaces price with the tapped amount string, which both submit methods send as
            // money.
            rewardAapter.setOnClickListener(new GiveRewardAapter.OnClickListener() {
                @Override
                public void onClick(String price) {
                    GiveRewardDialog.this.price = price;
                }
            });
        }
    }

    public void show(ComicInfoBean comicInfoBean) {
        // super.show runs onCreate on the first display, so the views and payment helpers exist
        // before the radio buttons and setData are used below.
        super.show();
        isClick = false;
        if (StatusBarUtils.isShowStatusBar((Activity) context)) {
            StatusBarUtils.fullScreen((Activity) context);
        }
        payType = (int) SPUtils.get("share_data", "pay_type", wxpay_type);
        // 0 is wxpay_type; any other stored value selects Alipay.
        if (payType == 0) {
            mGiveRewardWechatPay.setChecked(true);
        } else {
            mGiveRewardAlipay.setChecked(true);
        }
        setData(comicInfoBean);
        // onEventName returns a non-empty name, so both event ids are built from
        // comic_chapter_reward, with comic_chapter as the page name and the chapter id in the
        // params.
        StatisticalUtils.eventCount(StatisticalUtils.showEventId(TextUtils.isEmpty(onEventName())?onPageName():onEventName()), onPageName(),getWKParams() );
        StatisticalUtils.eventCount(StatisticalUtils.openEventId(TextUtils.isEmpty(onEventName())?onPageName():onEventName()), onPageName(), getWKParams());
        }

    /**
     * Sends the same fields as submitWXReward under a different API action and with no response
     * class, so the data arrives as a JSON string; infoBean must be set and have works and author.
     */
    public void submitAliReward() {
        HashMap<String, Object> parm = new HashMap<>();
        parm.put(Constants.APIKEY, Constants.RequestAction.createReward());
        parm.put("comic_id", infoBean.getId());
        parm.put("works_id", infoBean.getWorks().getId());
        parm.put("author_id", infoBean.getAuthor().getId());
        parm.put("money", price);
        ServiceProvider.postAsyn(context, submitReward, parm, null, this);
    }


    public void submitWXReward() {
        HashMap<String, Object> parm = new HashMap<>();
        parm.put(Constants.APIKEY, Constants.RequestAction.createWXReward());
        parm.put("comic_id", infoBean.getId());
        parm.put("works_id", infoBean.getWorks().getId());
        parm.put("author_id", infoBean.getAuthor().getId());
        parm.put("money", price);
        // WXpayBean.class asks for the response data as a WXpayBean, which the submitWXReward
        // handler casts and hands to wxpay.pay.
        ServiceProvider.postAsyn(context, submitWXReward, parm, WXpayBean.class, this);
    }


    private IDataResponse submitReward = new IDataResponse() {

        @Override
        public void onResponse(BaseData response) {
            // Restored before the error check, so the pay button works again even after a failed
            // request.
            isPriceing = true;
            cancelDialog();
            if (DataRequestTool.noError(context, response, false)) {
                String data = (String) response.getData();
                // The signResult field of the returned JSON is the order string passed to the
                // Alipay helper.
                String signResult = JSONTools.getFieldValue(data, "signResult");
                alipay.pay(signResult);
            }
        }
    };

    private IDataResponse submitWXReward = new IDataResponse() {

        @Override
        public void onResponse(BaseData response) {
            isPriceing = true;
            cancelDialog();
            if (DataRequestTool.noError(context, response, false)) {
                WXpayBean data = (WXpayBean) response.getData();
                wxpay.pay(data);
            }
        }
    };

    private void payCancel() {
        ToastUtils.show(R.string.reward_failed);
    }

    /**
     * 支付结果确认中
     */
    private void payWait() {
        ToastUtils.show("支付结果确认中");
    }

    /**
     * These names feed the statistics events in show; onPageName is also the fallback when
     * onEventName is empty.
     */
    public String onEventName() {
        return "comic_chapter_reward";
    }

    public String onPageName() {
        return "comic_chapter";
    }
}
