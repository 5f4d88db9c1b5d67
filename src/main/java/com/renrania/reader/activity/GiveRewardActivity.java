/*
 * Shows a tipping sheet for one comic. The comic bean passed in the launch intent supplies the
 * reward amounts for a three-column grid and the top tippers for a horizontal strip. Tapping an
 * amount stores it, the radio group picks WeChat Pay or Alipay, and the reward button posts a
 * create-reward request. Its asynchronous response hands the server result to the matching pay
 * helper, whose listener toasts and closes the sheet on success. Tapping the history row or
 * touching the tipper strip opens the reward history, guarded by a flag that onResume resets.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.reader.R;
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
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.utils.WXpay;
import com.renrania.reader.views.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * describe:打赏
 */

public class GiveRewardActivity extends BaseActivity {

    /**
     * Payment channel codes stored in payType. The radio group listener switches between them and
     * the reward button dispatches on them.
     */
    private static final int PAY_TYPE_WECHAT = 0;
    private static final int PAY_TYPE_ALIPAY = 1;
    private RelativeLayout rootLayout;
    private RecyclerView bottomRecyclerView;
    private ImageView arrowImage;
    private LinearLayout bottomDataLayout;
    private LinearLayout bottomEmptyLayout;
    private LinearLayout bottomContainerLayout;
    private TextView rewardButton;
    private LinearLayout rewardButtonLayout;
    private RadioButton wechatPayRadio;
    private RadioButton alipayRadio;
    private RadioGroup payMethodGroup;
    private LinearLayout payMethodLayout;
    private RecyclerView topRecyclerView;
    private LinearLayout topContainerLayout;
    private RelativeLayout historyLayout;
    private ComicInfoBean comicInfo;
    private GiveRewardAapter rewardAdapter;
    private LinearLayoutManager horizontalLayoutManager;
    private ReaderTipAdatper tipAdapter;
    /**
     * Top tippers copied from the comic bean. When this list is empty, the bottom strip is swapped
     * for the empty-state layout.
     */
    private List<RewardHistoryBean.DataBean.MagnateBean> magnateList = new ArrayList<RewardHistoryBean.DataBean.MagnateBean>();
    private List<String> rewardAmounts = new ArrayList<String>();
    /**
     * The amount string last reported by the amount grid. It stays null until the user taps an
     * amount, and it is sent as the "money" field of either request.
     */
    private String selectedMoney;
    /**
     * Checked at the start of each reward tap, and set back to true when either payment response
     * arrives.
     */
    private boolean canSubmit = true;
    private Alipay alipay;
    private WXpay wxPay;
    private int payType = PAY_TYPE_WECHAT;
    /**
     * Keeps the history screen from being launched twice while one launch is starting. A touch
     * listener receives every MotionEvent of a gesture, so a single swipe on the strip reaches it
     * several times. The flag is cleared in onResume when this screen is shown again.
     */
    private boolean historyOpening = false;
    /**
     * 支付宝支付成功失败的监听
     */
    private Alipay.OnAlipayListener alipayListener = new Alipay.OnAlipayListener() {

        @Override
        public void onSuccess() {
            showToast(R.string.reward_success);
            finish();
        }

        @Override
        public void onCancel() {
            showRewardFailedToast();
        }

        @Override
        public void onWait() {
            showPaymentPendingToast();
        }
    };
    /**
     * 微信支付成功失败的监听
     */
    private WXpay.OnWXpayListener wxPayListener = new WXpay.OnWXpayListener() {

        @Override
        public void onWait() {
            showPaymentPendingToast();
        }

        // Nothing is shown here; the loading dialog was already dismissed by the response handler.
        @Override
        public void onUninstalled() {
        }

        @Override
        public void onSuccess() {
            showToast(R.string.reward_success);
            finish();
        }

        @Override
        public void onCancel() {
            showRewardFailedToast();
        }
    };
    private String chapterId = null;
    /**
     * Handles the Alipay order response. Whatever the outcome, it re-enables submission and clears
     * the loading dialog. Only when DataRequestTool reports no error does it read the "signResult"
     * field from the raw JSON string and pass it to Alipay.pay.
     */
    private IDataResponse alipayResponse = new IDataResponse() {

        @Override
        public void onResponse(BaseData response) {
            canSubmit = true;
            cancelDialog();
            if (DataRequestTool.noError(GiveRewardActivity.this, response, false)) {
                String signResult = JSONTools.getFieldValue((String) response.getData(), "signResult");
                alipay.pay(signResult);
            }
        }
    };
    /**
     * The WeChat request is posted with WXpayBean.class, so its data arrives already parsed as a
     * WXpayBean instead of a string.
     */
    private IDataResponse wxPayResponse = new IDataResponse() {

        @Override
        public void onResponse(BaseData response) {
            canSubmit = true;
            cancelDialog();
            if (DataRequestTool.noError(GiveRewardActivity.this, response, false)) {
                WXpayBean bean = (WXpayBean) response.getData();
                wxPay.pay(bean);
            }
        }
    };

    private void showRewardFailedToast() {
        showToast(R.string.reward_failed);
    }

    private void showPaymentPendingToast() {
        showToast("支付结果确认中");
    }

    /**
     * Does nothing when the comic has no reward amounts, because initData fills the grid from
     * getReward(). The context is cast to Activity to set the open animation, so callers must pass
     * an Activity.
     */
    public static void startAcitivty(Context fromContext, ComicInfoBean bean) {
        if (bean.getReward() == null) {
            return;
        }
        Intent intent = new Intent(fromContext, GiveRewardActivity.class);
        intent.putExtra("itemComicInfoBean", bean);
        fromContext.startActivity(intent);
        ((Activity) fromContext).overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that comicInfo, chapterId and the two base-class flags are
        // already set when the base class's onCreate executes.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_reward);
        init();
        initView();
        initListener();
        initData();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            comicInfo = (ComicInfoBean) intent.getSerializableExtra("itemComicInfoBean");
        }
        // The launch intent must carry the itemComicInfoBean extra, because comicInfo is used
        // here.
        chapterId = comicInfo.getId();
        isEventOpen = true;
        isEventShow = true;
    }

    @Override
    public void init() {
        // This manager is attached only to the bottom tipper strip in initData; the top grid gets
        // its own FullyGridLayoutManager in initView.
        horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alipay = new Alipay(this, "漫漫打赏");
        wxPay = new WXpay(this);
    }

    @Override
    public void initData() {
        if (comicInfo != null) {
            magnateList.addAll(comicInfo.getReward_magnate());
            // Only the values of getReward() are kept, in its iteration order, and the grid shows
            // them in that order.
            rewardAmounts.addAll(comicInfo.getReward().values());
            rewardAdapter = new GiveRewardAapter(this, rewardAmounts);
            topRecyclerView.setAdapter(rewardAdapter);

            if (magnateList == null || magnateList.size() <= 0) {
                bottomDataLayout.setVisibility(View.GONE);
                bottomEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                bottomRecyclerView.setLayoutManager(horizontalLayoutManager);
                tipAdapter = new ReaderTipAdatper(this, magnateList);
                bottomRecyclerView.setAdapter(tipAdapter);
            }
            // Each tap in the grid overwrites selectedMoney; changing the pay method leaves it
            // unchanged.
            rewardAdapter.setOnClickListener(new GiveRewardAapter.OnClickListener() {

                @Override
                public void onClick(String money) {
                    selectedMoney = money;
                }
            });
        }
    }

    @Override
    public void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.give_reward_rl);
        bottomRecyclerView = (RecyclerView) findViewById(R.id.give_reward_bottom_rlv);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        bottomDataLayout = (LinearLayout) findViewById(R.id.give_reward_bottom_ds_ll);
        bottomEmptyLayout = (LinearLayout) findViewById(R.id.give_reward_bottom_nothing);
        bottomContainerLayout = (LinearLayout) findViewById(R.id.give_reward_bottom_ll);
        rewardButton = (TextView) findViewById(R.id.give_reward_btn);
        rewardButtonLayout = (LinearLayout) findViewById(R.id.give_reward_btn_ll);
        wechatPayRadio = (RadioButton) findViewById(R.id.give_reward_wechat_pay);
        alipayRadio = (RadioButton) findViewById(R.id.give_reward_alipay);
        payMethodGroup = (RadioGroup) findViewById(R.id.give_reward_zffs_rg);
        payMethodLayout = (LinearLayout) findViewById(R.id.give_reward_zffs_ll);
        topRecyclerView = (RecyclerView) findViewById(R.id.give_reward_top_rlv);
        topContainerLayout = (LinearLayout) findViewById(R.id.give_reward_top_ll);
        // WeChat is checked by default, matching payType's initial value. The group listener is
        // attached later in initListener, so this call does not reach it.
        wechatPayRadio.setChecked(true);
        topRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
        historyLayout = (RelativeLayout) findViewById(R.id.give_reward_bottom_rl);
    }

    @Override
    public void initListener() {

        alipay.setListener(alipayListener);
        wxPay.setListener(wxPayListener);
        // Clicks that reach the root layout, meaning ones no child consumed, close the sheet.
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        payMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                switch (id) {
                    case R.id.give_reward_alipay:
                        payType = PAY_TYPE_ALIPAY;
                        break;
                    case R.id.give_reward_wechat_pay:
                        payType = PAY_TYPE_WECHAT;
                        break;

                    default:
                        break;
                }

            }
        });

        rewardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only when canSubmit is true does a tap go on to show the loading dialog and post
                // a request.
                if (!canSubmit) {
                    canSubmit = false;
                    return;
                }
                // The dialog is shown before posting, and the response handlers dismiss it.
                showDialog();
                if (payType == PAY_TYPE_WECHAT) {
                    submitWXReward();
                } else if (payType == PAY_TYPE_ALIPAY) {
                    submitAliReward();
                }
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (historyOpening) {
                    return;
                }
                historyOpening = true;
                // Uses the comic id, the same value chapterId holds.
                RewardHistoryActivity.startRewardHistoryActivity(GiveRewardActivity.this, comicInfo.getId());
            }
        });
        bottomRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every path returns false, so the RecyclerView still gets the event and can
                // scroll while the history screen opens.
                if (historyOpening) {
                    return false;
                }
                historyOpening = true;
                RewardHistoryActivity.startRewardHistoryActivity(GiveRewardActivity.this, comicInfo.getId());
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the history launch guard, for example after returning from
        // RewardHistoryActivity.
        historyOpening = false;
    }

    /**
     * Posts to the createReward action with the comic, works and author ids plus the chosen
     * amount. Passing a null class leaves the response data as a raw string, which alipayResponse
     * then parses.
     */
    public void submitAliReward() {
        HashMap<String, Object> aliParameterMap = new HashMap<String, Object>();
        aliParameterMap.put(Constants.APIKEY, Constants.RequestAction.createReward());
        aliParameterMap.put("comic_id", comicInfo.getId());
        aliParameterMap.put("works_id", comicInfo.getWorks().getId());
        aliParameterMap.put("author_id", comicInfo.getAuthor().getId());
        aliParameterMap.put("money", selectedMoney);
        ServiceProvider.postAsyn(this, alipayResponse, aliParameterMap, null, this);
    }

    /**
     * Sends the same fields to the WeChat reward action; the response goes to wxPayResponse.
     */
    public void submitWXReward() {
        HashMap<String, Object> wxParameterMap = new HashMap<String, Object>();
        wxParameterMap.put(Constants.APIKEY, Constants.RequestAction.createWXReward());
        wxParameterMap.put("comic_id", comicInfo.getId());
        wxParameterMap.put("works_id", comicInfo.getWorks().getId());
        wxParameterMap.put("author_id", comicInfo.getAuthor().getId());
        wxParameterMap.put("money", selectedMoney);
        ServiceProvider.postAsyn(this, wxPayResponse, wxParameterMap, WXpayBean.class, this);
    }

    /**
     * Every close path passes through here, including the success callbacks and outside taps, so
     * each one gets the slide-down exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_down, R.anim.activity_close);
    }

    @Override
    public WKParams getWKParams() {
        // chapterId was set from comicInfo's id in readIntentExtras.
        return new WKParams("comic_chapter_reward").setFromComicChapterId(chapterId);
    }

    @Override
    public String onEventName() {
        return "comic_chapter_reward";
    }

    @Override
    public String onPageName() {
        return "comic_chapter";
    }
}
