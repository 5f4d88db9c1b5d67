/*
 * Shows the VIP member centre: the user's profile header, membership expiry and level, an
 * experience progress bar, a list of member benefits and a grid of recommended works. onCreate
 * builds the views in a fixed order, and every onResume or reload posts a VIP user-info request
 * whose answer arrives in responseCallback, which fills or hides each section and stores the level
 * and type through UserUtils. A global layout listener keeps the experience label horizontally
 * aligned with the seek bar's progress point. Clicks lead to the pay screen, the VIP works screen
 * or a QQ contact.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.VipEquityAdapter;
import com.renrania.reader.adapter.VipRecommendAdatper;
import com.renrania.reader.adapter.itemdecoration.SimilarItemDecoration;
import com.renrania.reader.bean.VipUserInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SecondaryPageTitleView;

/**
 * The fields are filled by initView and read by responseCallback and the layout listener, so they
 * are only usable after onCreate has run initView.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 头像
     */
    public SimpleDraweeView avatarView;

    /**
     * 会员图标
     */
    public ImageView crownView;

    /**
     * 注册方式
     */
    public ImageView regTypeView;

    /**
     * 用户名
     */
    public TextView nameView;

    /**
     * VIP
     */
    public TextView vipView;

    /**
     * VIP到期时间
     */
    public TextView expireDataView;

    /**
     * VIP续期按钮
     */
    public TextView renewalView;

    /**
     * VIP信息布局
     */
    public RelativeLayout infoLayout;

    /**
     * 经验值
     */
    public TextView expView;

    /**
     * 经验值布局
     */
    public RelativeLayout expContainer;

    /**
     * 当前等级
     */
    public TextView nowLevelView;

    /**
     * 当前等级经验值
     */
    public TextView nowPointView;

    /**
     * 当前等级经验值布局
     */
    public LinearLayout nowLevelLayout;

    /**
     * 经验条
     */
    public SeekBar expireView;

    /**
     * 经验条布局
     */
    public LinearLayout expSeekBar;

    /**
     * 下一等级
     */
    public TextView nextLevelView;

    /**
     * 下一等级经验值
     */
    public TextView nextPointView;

    /**
     * 下一等级经验值布局
     */
    public LinearLayout nextLevelLayout;

    /**
     * 等级布局
     */
    public RelativeLayout levelLayout;

    /**
     * 会员特权提示
     */
    public TextView hintView;

    /**
     * 会员提醒
     */
    public TextView alertView;

    /**
     * vip 会员特权
     */
    public RecyclerView equityList;

    /**
     * vip 推荐内容
     */
    public RecyclerView gridList;

    /**
     * vip 推荐内容根布局
     */
    public LinearLayout gridRoot;

    /**
     * 加入VIP专区
     */
    public LinearLayout gridButton;

    /**
     * 联系客服布局
     */
    public LinearLayout contactLayout;

    /**
     * 经验值文字宽度
     */
    public int textWidth;

    /**
     * 经验条宽度
     */
    public int seekBarWidth;

    /**
     * VIP推荐适配器
     */
    public VipRecommendAdatper recommendAdapter;

    /**
     * 会员特权Adapter
     */
    public VipEquityAdapter equityAdapter;

    /**
     * 充值按钮状态 "0":隐藏续期按钮
     */
    public String memberLevel;

    /**
     * 会员类型
     */
    public String memberType;

    /**
     * Dispatches the three click sources registered in initView and initListener: the renewal
     * button, the join-VIP-zone button and the contact row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vip_renewal:
                VipPayActivity.startActivity(this);
                break;
            case R.id.item_grid_vip_btn:
                //加入VIP专区
                VipWorksActivity.startActivity(this, 1);
                break;
            case R.id.ll_vip_contact:
                //联系QQ
                Navigator.jumpToQq(this,CommonUtils.getServiceQQ());
                break;
        }
    }

    /**
     * Receives the VIP info result for every loadVipInfo call, so it runs again on each resume and
     * must handle being applied over an already filled screen.
     */
    public IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // The dialog is closed before any branch, so it goes away on success, on missing data
            // and on error alike.
            cancelDialog();
            if (DataRequestTool.noError(VipActivity.this, response, true)) {
                VipUserInfoBean vipUserInfoBean = (VipUserInfoBean) response.getData();
                VipUserInfoBean.DataBean dataBean = vipUserInfoBean.getData();
                // With no data block it shows the failed view and returns early, leaving the
                // header and level views as initData or an earlier response left them.
                if (dataBean == null) {
                    equityAdapter.setEmptyView(failedView);
                    hintView.setVisibility(View.GONE);
                    return;
                }
                memberLevel = dataBean.getRecharge_button();
                // Only the exact string "0" hides the button; INVISIBLE rather than GONE keeps its
                // space so the header layout does not shift.
                if ("0".equals(memberLevel)) {
                    renewalView.setVisibility(View.INVISIBLE);
                } else {
                    renewalView.setVisibility(View.VISIBLE);
                }
                memberType = dataBean.getMember_type();
                String expDate = dataBean.getMember_expire_time();
                String level = dataBean.getMember_level();
                //保存会员等级
                UserUtils.setMemberLevel(level);
                //设置会员类型
                UserUtils.setMemberType(memberType);
                //会员图标
                CommonUtils.setCrown(memberType, crownView);
                //设置VIP到期时间
                CommonUtils.setVipState(expDate, memberType, expireDataView, VipActivity.this);
                //设置VIP等级
                CommonUtils.setVipLevel(memberType, level, vipView, VipActivity.this);
                // Level "0" hides the whole level section. Otherwise the bar spans only the
                // current level's band, e.g. current 100, next 500, point 250 gives max 400 and
                // progress 150.
                if ("0".equals(level)) {
                    levelLayout.setVisibility(View.GONE);
                } else {
                    //设置当前经验值
                    expView.setText(String.valueOf(dataBean.getPoint()));
                    expireView.setMax(vipUserInfoBean.getData().getNext_level_point() - vipUserInfoBean.getData().getCurrent_level_point());
                    expireView.setProgress(vipUserInfoBean.getData().getPoint() - vipUserInfoBean.getData().getCurrent_level_point());
                    levelLayout.setVisibility(View.VISIBLE);
                }
                //下一等级经验点
                nextPointView.setText(String.valueOf(dataBean.getNext_level_point()));
                //下一等级
                nextLevelView.setText(String.format(context.getString(R.string.vip_level), dataBean.getNext_level()));
                //当前等级经验点
                nowPointView.setText(String.valueOf(dataBean.getCurrent_level_point()));
                //当前等级
                nowLevelView.setText(String.format(context.getString(R.string.vip_level), dataBean.getCurrent_level()));
                //续期按钮
                if ("1".equals(memberType)) {
                    // Member type "1" shows the open text; any other value, including null, shows
                    // the renew text.
                    renewalView.setText(VipActivity.this.getResources().getString(R.string.vip_open));
                } else {
                    renewalView.setText(VipActivity.this.getResources().getString(R.string.vip_renewal));
                }

                // A null or empty benefit list takes the same failed-view path as a missing data
                // block.
                if (dataBean.getBenefit() != null && dataBean.getBenefit().size() != 0) {
                    equityAdapter.setNewData(dataBean.getBenefit());
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    equityAdapter.setEmptyView(failedView);
                    hintView.setVisibility(View.GONE);
                }

                // With no free works in a successful response, gridRoot's visibility is left
                // untouched.
                if (dataBean.getMember_free_works() != null && dataBean.getMember_free_works().size() > 0) {
                    //九宫格数据
                    gridRoot.setVisibility(View.VISIBLE);
                    // The adapter is built from the first non-empty list only; later responses
                    // attach that same adapter object again.
                    if (recommendAdapter == null) {
                        recommendAdapter = new VipRecommendAdatper(VipActivity.this, dataBean.getMember_free_works());
                    }
                    gridList.setAdapter(recommendAdapter);

                    // The show statistic is sent each time the grid is filled, which can be once
                    // per resume.
                    WKParams wkParams = new WKParams(onPageName());
                    wkParams.setResource_id("1020030");
                    StatisticalUtils.eventValueCount("wxc_myhome_member_rec10029_show", wkParams);
                }
            } else {
                // Any request error hides the hint and the recommendation grid and puts the failed
                // view into the benefit list.
                equityAdapter.setEmptyView(failedView);
                hintView.setVisibility(View.GONE);
                gridRoot.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds when the base class's onCreate runs.
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // init must come before initView because initView attaches equityAdapter, and initView
        // must precede initData and initListener, which use the views it finds.
        init();
        initTitleBar();
        initView();
        initData();
        initListener();
    }

    /**
     * @description 初始化变量
     */
    @Override
    public void init() {
        // Starting with no data leaves the adapter empty, which loadVipInfo uses to decide whether
        // to show the loading dialog.
        equityAdapter = new VipEquityAdapter(null);
        // Seeds the type from the stored value until a response replaces it.
        memberType = UserUtils.getMemberType();
    }

    /**
     * @description 加载数据
     */
    @Override
    public void initData() {
        // Width and height both use the normal avatar dimension, so the avatar is drawn square.
        ImageLoaderUtils.displayImageDp(UserUtils.getAvatar(this), avatarView, getResources().getDimension(R.dimen._avatar_normal),
                getResources().getDimension(R.dimen._avatar_normal));
        CommonUtils.setRegType(regTypeView, context);
        nameView.setText(UserUtils.getNickname(this));
        // The alert text is formatted with the service QQ number and the customer service email.
        alertView.setText(getResources().getString(R.string.vip_alert,CommonUtils.getServiceQQ(),CommonUtils.getCustomerServiceEmail()));
    }

    /**
     * @description 初始化控件
     */
    @Override
    public void initView() {
        equityList = findViewById(R.id.rlv_vip_equity);
        equityList.setLayoutManager(new LinearLayoutManager(this));
        equityList.setAdapter(equityAdapter);
        avatarView = findViewById(R.id.sdv_vip_avatar);
        crownView = findViewById(R.id.iv_vip_crown);
        regTypeView = findViewById(R.id.iv_vip_reg_type);
        nameView = findViewById(R.id.tv_vip_user_name);
        vipView = findViewById(R.id.tv_vip);
        expireDataView = findViewById(R.id.tv_vip_data);
        renewalView = findViewById(R.id.tv_vip_renewal);
        infoLayout = findViewById(R.id.rl_vip_info);
        expView = findViewById(R.id.tv_vip_exp);
        expContainer = findViewById(R.id.rl_vip_exp);
        nowLevelView = findViewById(R.id.tv_vip_now_level);
        nowPointView = findViewById(R.id.tv_vip_now);
        nowLevelLayout = findViewById(R.id.ll_vip_now_level);
        expireView = findViewById(R.id.sb_exp);
        expSeekBar = findViewById(R.id.ll_vip_exp);
        nextLevelView = findViewById(R.id.tv_vip_next_level);
        nextPointView = findViewById(R.id.tv_vip_next);
        nextLevelLayout = findViewById(R.id.ll_vip_next_level);
        levelLayout = findViewById(R.id.rl_vip_level);
        hintView = findViewById(R.id.tv_vip_hint);
        alertView = findViewById(R.id.tv_vip_alert);
        contactLayout = findViewById(R.id.ll_vip_contact);
        gridList = findViewById(R.id.item_grid_vip_rlv);
        gridButton = findViewById(R.id.item_grid_vip_btn);
        gridButton.setOnClickListener(this);
        gridRoot = findViewById(R.id.item_grid_vip_root);
        /**九宫格布局**/
        gridList.setLayoutManager(new GridLayoutManager(this, 3));
        //设置条目间距
        gridList.addItemDecoration(new SimilarItemDecoration());
    }

    /**
     * @description 初始化监听
     */
    @Override
    public void initListener() {
        // Consuming every touch makes the seek bar display only; the user cannot drag the
        // progress.
        expireView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The listener is never removed, so it runs after every layout pass and re-places the
        // label whenever the text or progress changes the layout.
        expireView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                //计算经验值文字宽度
                int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                expView.measure(width, width);
                TextPaint paint = expView.getPaint();
                // The label width is the drawn text width plus its left and right padding, which
                // is what must be centred over the progress point.
                textWidth = (int) paint.measureText(expView.getText().toString()) + expView.getPaddingLeft() + expView.getPaddingRight();
                width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                expView.measure(width, width);
                // The usable track is the measured bar width minus 24dp.
                seekBarWidth = expireView.getMeasuredWidth() - DensityUtils.dp2px(24);
                // Progress as a fraction of max times the track, e.g. 150 of 400 on a 300px track
                // gives 112.5px.
                float value = expireView.getProgress() / (float) expireView.getMax() * seekBarWidth;
                //设置偏移量
                expContainer.setTranslationX(value - textWidth / 2f + DensityUtils.dp2px(12));
            }
        });
        // The renewal button and contact row share onClick with gridButton, which is registered in
        // initView.
        renewalView.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
    }

    /**
     * @description 打开VIP中心
     */
    public static void startActivity(Activity activity) {
        // Static entry point; the new screen needs no extras.
        Intent intent = new Intent(activity, VipActivity.class);
        activity.startActivity(intent);
    }

    /**
     * @description 获取页面参数id
     */
    @Override
    public String onPageName() {
        // This name is passed to WKParams when the recommendation show statistic is built.
        return "myhome_member";
    }

    /**
     * @description 初始化标题栏
     */
    public final void initTitleBar() {
        SecondaryPageTitleView titleView = findViewById(R.id.toolbar);
        titleView.setTitle(R.string.vip_title);
        // Any click on the title bar closes the screen.
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the info after returning from other screens, such as
        // the pay screen.
        loadVipInfo();
    }

    /**
     * @description 获取VIP会员信息
     */
    public final void loadVipInfo() {
        // The dialog is shown only while the benefit adapter reports no items, so refreshes of a
        // filled screen happen without it.
        if (equityAdapter.getItemCount() == 0) {
            showDialog();
        }
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getVipUserInfo());
        // The request is asynchronous; its result is parsed as VipUserInfoBean and handed to
        // responseCallback.
        ServiceProvider.postAsyn(this, responseCallback, params, VipUserInfoBean.class, this);
    }

    /**
     * 重新加载
     */
    @Override
    public void reload() {
        // The base reload runs first, then the VIP info request is sent again.
        super.reload();
        loadVipInfo();
    }
}
