/*
 * Shows one work's home screen: a collapsible header with cover, title, tag, categories and a
 * membership hint, a two-page pager with a details fragment and a chapter-list fragment, and a
 * bottom bar with favorite and read buttons. onCreate reads the launch extras, then calls init,
 * initView, initListener and initData in that order; initData sends the detail request, and its
 * callback stores workInfo, passes it to both fragments and binds the header. Later refreshes read
 * back shared fields such as workInfo, readHistory, memberType and the member-free values, so most
 * update methods expect workInfo to be loaded already. EventBus events keep the favorite state in
 * step with other screens and fetch the data again after a login dialog closes. An AppBarLayout
 * offset listener fades parts of the header and slides the header title toward the toolbar title,
 * using distances measured after layout.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.bean.WorkActicleBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.fragment.WorksInfoFragment;
import com.renrania.reader.fragment.WorksListFragment;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.SlidingTabLayout;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品主页
 */
public class WorksInfoActivity extends BaseActivity implements OnFragmentInteractionListener {
    /**
     * Passed only when the first chapter is opened from startReading because there is neither
     * local nor server reading progress.
     */
    public static final int TOPIC_HOME_REQUEST = 21234;//进入阅读页的请求码
    /**
     * Both startActivity helpers use this code when they launch from an Activity, so the caller's
     * onActivityResult receives this screen's result.
     */
    public static final int TOPIC_HOME_ACTIVITY_RESULT = 200;//启动作品主页的请求码
    // AppBarLayout
    public AppBarLayout appBarLayout;
    public ViewPager viewPager;//viewpager
    public SlidingTabLayout tabLayout;//顶部tab
    /**
     * Matched by position to the fragments list filled in init: index 0 is the details fragment
     * and index 1 is the chapter list. Both must keep the same length.
     */
    public String[] tabTitles = {"作品", "目录"};
    // 顶部
    public SimpleDraweeView coverView;//作品封面
    public ImageView backButton;//返回
    public TextView toolbarTitle;//标题
    public ImageView shareButton;//分享按钮
    public RelativeLayout toolbarLayout;

    // header
    public TextView headerTitle;//漫画标题
    public TextView tagView;//标签
    public LinearLayout vipButton;//包月按钮
    public LinearLayout vipLayout;//包月入口

    /**
     * Set to 80dp in initListener. The header bottom row and the tag are fully faded once the
     * scroll offset reaches this distance.
     */
    public float fadeDistance;//封面按钮渐变距离
    /**
     * Stays 0 until measureLayout's layout callback runs. Until then the toolbar background fades
     * over fadeDistance instead.
     */
    public float scrollRange;//滚动距离
    /**
     * Set to 73dp. The cover layout follows the scroll offset only while the offset's magnitude
     * stays at or below this value.
     */
    public float collapseThreshold;//收缩阈值
    public float screenWidth;//屏幕宽度
    /**
     * Computed in bindHeaderInfo as (screenWidth − 32dp − title width) / 2. Example: 1080px
     * screen, 32dp = 96px at density 3, title 384px → 300px.
     */
    public float titleOffsetX;//标题移动距离
    public int statusBarHeight;//statusbarheight
    public boolean isFromPush;//是否来自点击推送
    public BaseUiListener uiListener;
    public NewSharePopupWindow sharePopupWindow;

    public List<Fragment> fragments = new ArrayList<>();
    public boolean titleCentered;//标题居中（未使用）
    /**
     * Replaced in readIntentExtras by the "topicId" extra. It is sent as "worksId" in every detail
     * request and used as the key for local read history.
     */
    public String workId = "-1";//作品id
    public WorkInfoBean workInfo;//详情实体类

    public String memberFreeEndTime;//包月免费截止时间
    public String memberFreeType;//是否包月免费
    public String memberType;//是否开通包月
    public WorksInfoFragment worksInfoFragment;//作品
    public WorksListFragment worksListFragment;//列表
    /**
     * Cleared when a detail request starts and set again at the end of workInfoResponse, so only
     * one detail request runs at a time.
     */
    public boolean canRequest = true;
    public TextView vipText;//包月提示文字
    public TextView authorText;//作者
    public TextView categoryText;//分类
    public TextView numText;//字数
    public ImageView collectionIcon;//收藏按钮图标
    public TextView collectionText;//收藏按钮文字
    public LinearLayout collectionButton;//收藏按钮
    public TextView readButton;//底部读按钮
    public ReadHistoryEntity readHistory;
    public ReadHistoryDao readHistoryDao;
    public RelativeLayout coverLayout;//封面底部按钮容器
    public Toolbar toolbar;//toolbar
    public View toolbarBackground;//toolbarBackground
    public LinearLayout headerTopLayout;//标题移动的顶部
    public LinearLayout headerBottomLayout;//标题移动的底部
    /**
     * Screen-y distance from the header title down to the toolbar title. A value of 0 means it has
     * not been measured yet; measureLayout and the scroll listener both test for 0.
     */
    public int titleDistance;//标题移动时顶部与底部标题的距离
    public ImageView errorBackButton;//错误页返回按钮
    public RelativeLayout errorTitleLayout;//错误页顶部
    public RelativeLayout errorRootLayout;//错误页
    public LinearLayout errorLayout;//错误页内容容器
    public TextView vipButtonText;//vip_tv

    /**
     * Analytics values read by getWKParams. The collection value is the favorite flag as a string
     * ("0" or "1").
     */
    public String fromComicCollection = null;
    public String fromComicId = null;

    /**
     * 跳转到作品主页（可携带参数）
     **/
    public static void startActivity(Context context, String topicId, boolean isfromPush) {
        Intent intent = new Intent(context, WorksInfoActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("isPush", isfromPush);
        // Push launches add FLAG_ACTIVITY_NEW_TASK, which Android requires when the starting
        // context is not an Activity.
        if (isfromPush) {
            String push = (String) SPUtils.get("share_data", "pushReqId", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An Activity caller launches for a result. Any other context, such as a push handler,
        // uses a plain start, and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, TOPIC_HOME_ACTIVITY_RESULT);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void initData() {
        getTopicData();
    }

    /**
     * 跳转到作品主页
     */
    public static void startActivity(Context context, String topicId) {
        // The caller must pass an Activity, because the context is cast without a check. isPush is
        // absent, so readIntentExtras reads it as false.
        Intent intent = new Intent(context, WorksInfoActivity.class);
        intent.putExtra("topicId", topicId);
        ((Activity) context).startActivityForResult(intent, TOPIC_HOME_ACTIVITY_RESULT);
    }

    /**
     * 发起阅读
     */
    public final void startReading() {
        // Nothing can be opened until the detail response has filled workInfo.
        if (workInfo == null) {
            return;
        }
        if (null != readHistory) {

            // The span is counted in units of 60 000 ms, that is minutes. Local history wins if it
            // is at most 15 minutes old or matches the server's last chapter. Example: read 10
            // minutes ago on a different chapter → local history; read 20 minutes ago on a
            // different chapter → server chapter.
            if (TimeUtils.getTimeSpanByNow(readHistory.getTime(), 60 * 1000) <= 15
                    || readHistory.getComicId().equals(workInfo.getUser().getLast_comic())) {//有阅读历史(距上次阅读时间小于15分钟(取历史记录)，或者和后台一致，取历史记录)
                Navigator.navigateToReadPageActivity(WorksInfoActivity.this, readHistory);

            } else {//取服务器数据
                Navigator.navigateToReadPageActivity(WorksInfoActivity.this, workInfo.getUser().getLast_comic());
            }
        }else {//没有阅读历史记录，取服务器数据
            // "0" means the server has no last-read chapter for this user.
            if (!"0".equals(workInfo.getUser().getLast_comic())) {
                Navigator.navigateToReadPageActivity(WorksInfoActivity.this, workInfo.getUser().getLast_comic());
            }else if (!"0".equals(workInfo.getFirst_words_num())) {//没有阅读记录并且服务器得last_Comic==0,取第一话
                Navigator.navigateToReadPageActivity(WorksInfoActivity.this, workInfo.getFirst_words_num(), TOPIC_HOME_REQUEST);
            } else {//既没有阅读记录，取服务器数据第一话也为0
                ToastUtils.showToast(WorksInfoActivity.this, getString(R.string.nothing_works));

            }
        }
    }

    /**
     * 通知收藏状态改变
     */
    public final void notifyFavoriteChanged() {
        if (workInfo != null) {
            // Other screens receive this event. This activity's own DingyueEvent subscriber
            // receives it too and applies the same state again.
            EventBus.getDefault().post(new DingyueEvent()
                    .setIs_favorite(workInfo.getIs_favorite())
                    .setWorkId(workInfo.getId()));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the share popup, which init creates before any result can arrive.
        // The chapter list only receives results that carry data.
        sharePopupWindow.onActivityResult(requestCode, resultCode, data);
        if (worksListFragment != null && data != null) {
            worksListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {

        // closeActivity runs first, so push launches go through the base class's finishActivity.
        // The default back handling then runs on an activity that is already finishing.
        closeActivity();
        super.onBackPressed();

    }

    /**
     * 关闭页面，从通知进入时交给finishActivity处理
     */
    public void closeActivity() {
        if (isFromPush) {
            // Push launches are passed to the base class's finishActivity(boolean) instead of a
            // plain finish.
            finishActivity(isFromPush);
        } else {
            finish();
        }
    }

    public boolean isStarted = false;

    @Override
    public void onStop() {
        super.onStop();
        // isStarted gates the login event handler, so only a started instance reacts to a login
        // result.
        isStarted = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The membership type is read again on every resume, so a membership bought in
        // VipPayActivity shows on return. memberFreeType stays null until the details load, so
        // before that the hint is hidden.
        memberType = UserUtils.getMemberType();
        updateVipView();

        // updateReadButton dereferences workInfo, so it is skipped before the first successful
        // load.
        if (null == workInfo) {
            return;
        }
        updateReadButton();


    }

    /**
     * 登录弹窗返回的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {
        if (!isStarted) {
            return;
        }
        // 4002 is the code the membership hint sends to the login dialog. After login the user
        // goes straight on to the membership payment screen.
        if (event.getStemFrom() == 4002) {//登录后跳转包月
            VipPayActivity.startActivity(this, workId);
        } else if (event.getStemFrom() == 4001) {
            // The flag is used and cleared in workInfoResponse, which calls focus on the details
            // fragment once the fragments have data.
            shouldFocus = true;
        }
        // The details are fetched again after any login result, because the response carries
        // user-specific fields such as membership and reading progress.
        getTopicData();
    }

    /**
     * 收藏状态改变的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DingyueEvent event) {
        // Events are matched by work id, so events for other works are ignored.
        if (workInfo != null && workInfo.getId().equals(event.getWorkId())) {
            workInfo.setIs_favorite(event.getIs_favorite());
            if (event.getIs_favorite() == 0) {//未订阅状态
                updateCollectionState(false);
            } else {
                updateCollectionState(true);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    public boolean shouldFocus = false;

    /**
     * 作品详情请求回调
     */
    public IDataResponse workInfoResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {

            // Returns before canRequest is set back to true, so no further detail request is sent
            // while this path is taken.
            if (appBarLayout == null) {
                return;
            }
            cancelDialog();
            // A load counts as successful only with no error and a WorkActicleBean payload.
            // Anything else shows the base class's failedView inside the error container.
            if (DataRequestTool.noError(WorksInfoActivity.this, response, false)
                    && (response.getData() instanceof WorkActicleBean)) {
                errorRootLayout.setVisibility(View.GONE);
                workInfo = ((WorkActicleBean) response.getData()).getData();
                // A payload with null comics still replaces workInfo and hides the error page, but
                // fragments, membership fields and header are left unchanged.
                if (null != workInfo && workInfo.getComics() != null) {
                    fromComicCollection = String.valueOf(workInfo.getIs_favorite());
                    fromComicId = workInfo.getId();
                    StatisticalUtils.eventValueCount(StatisticalUtils.reqSuccEventId(onPageName()), getWKParams());

                    //加载完成后给fragment赋值
                    if (worksListFragment.isAdded() && worksInfoFragment.isAdded()) {
                        worksInfoFragment.setWorkInfoBean(workInfo);
                        if (shouldFocus) {
                            worksInfoFragment.focus();
                            shouldFocus = false;
                        }
                        worksListFragment.setComicHomeBeans(workInfo);
                    }
                    memberFreeType = workInfo.getMember_free_type();
                    // The server's membership type overrides the value read in onResume, until the
                    // next resume reads UserUtils again.
                    memberType = workInfo.getUser().getMember_type();
                    memberFreeEndTime = workInfo.getMember_free_end_time();


                    updateVipView();

                    //加载完成数据后展示
                    bindHeaderInfo();
                }
            } else {
                errorRootLayout.setVisibility(View.VISIBLE);
                errorLayout.removeAllViews();
                errorLayout.addView(failedView);
            }
            // Runs after both success and failure, so a reload is possible after an error.
            canRequest = true;
        }
    };

    /**
     * 收藏/取消收藏请求回调
     */
    public ServiceProvider.onResuleListener attentionListener = new ServiceProvider.onResuleListener() {
        @Override
        public void deleteFail() {
            // attentionListener is installed on ServiceProvider before each favorite request, and
            // these callbacks report its outcome.
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_error", getWKParams()
                    .setComic_id(workInfo.getWork_id()));
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            // Kept in step with is_favorite so later analytics events carry the new state.
            fromComicCollection = "0";
            workInfo.setIs_favorite(0);
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_succ", getWKParams()
                    .setComic_id(workInfo.getWork_id()));
            updateCollectionState(false);
            showToast(getResources().getString(R.string._collection_failed));
            // Broadcasts the change so other screens showing this work update their favorite
            // state.
            notifyFavoriteChanged();
        }

        @Override
        public void postFail() {
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_error", getWKParams()
                    .setComic_id(workInfo.getWork_id()));
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void postSuccess() {
            fromComicCollection = "1";
            workInfo.setIs_favorite(1);
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_succ", getWKParams()
                    .setComic_id(workInfo.getWork_id()));
            updateCollectionState(true);
            showToast(getResources().getString(R.string._collection_success));
            notifyFavoriteChanged();
        }

        @Override
        public void setPosition(int position) {

        }
    };

    /**
     * 展示头部信息
     */
    public final void bindHeaderInfo() {

        // Status codes: 0 and 1 serialising, 2 complete, 3 complete after updates, 4 complete
        // after a pause.
        int status = workInfo.getStatus();//0,1连载 2完结 3更新完结 4断更完结
        if(!TextUtils.isEmpty(workInfo.getAuthor().getNickname())) {
            authorText.setText(workInfo.getAuthor().getNickname());
        }else {
            authorText.setVisibility(View.GONE);
        }

        // The chapter-count line appears only when publish is 1, and only for a finished status
        // with a positive count.
        if (1 == workInfo.getPublish()) {


            // Example: status 2 or 4 with 120 chapters formats update_last with 120, status 3
            // formats update_last_end, and status 0 or 1 hides the line.
            if (((2 == status) || (4 == status)) && workInfo.getLast_words_num() > 0) {//全本
                numText.setText(getString(R.string.update_last, workInfo.getLast_words_num()));
            } else if (3 == status && workInfo.getLast_words_num() > 0) {//断更
                numText.setText(getString(R.string.update_last_end, workInfo.getLast_words_num()));
            }else {
                numText.setVisibility(View.GONE);
            }
        } else {
            numText.setVisibility(View.GONE);
        }

        StringBuffer stringBuffer = new StringBuffer();
        // Each category map value gets a trailing space appended, in map iteration order. Example:
        // values A and B give "A B ".
        if (EmptyUtils.isNotEmpty(workInfo.getCate())) {
            Iterator iterator = workInfo.getCate().entrySet().iterator();
            while (iterator.hasNext()) {
                stringBuffer.append(((Map.Entry) iterator.next()).getValue() + " ");
            }
            categoryText.setText(stringBuffer.toString());
            categoryText.setVisibility(View.VISIBLE);
        } else {
            categoryText.setVisibility(View.GONE);
        }

        headerTitle.setText(workInfo.getTitle());//标题
        toolbarTitle.setText(workInfo.getTitle());//toolbar标题

        ImageLoaderUtils.displayImage(workInfo.getCover_image_url(), coverView);

        //   0:无标签 1:独家 2:同步
        String post_type = workInfo.getPost_type();
        // post_type is a string: "1" exclusive with a red badge, "2" synced with a yellow badge,
        // anything else hides the tag.
        if ("1".equals(post_type)) {//独家
            tagView.setText(R.string.tag_dj);
            tagView.setBackgroundResource(R.drawable.red_round);
            tagView.setVisibility(View.VISIBLE);
        } else if ("2".equals(post_type)) {//同步
            tagView.setText(R.string.tag_tg);
            tagView.setBackgroundResource(R.drawable.yellow_round);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }

        // The favorite button follows is_favorite: 0 means not favorited, and any other value
        // means favorited.
        if (workInfo.getIs_favorite() == 0) {//未订阅状态
            updateCollectionState(false);
        } else {
            updateCollectionState(true);
        }
        updateReadButton();

        //标题位置，计算并记录动画需要的移动距离
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerTitle.measure(w, h);
        int width = headerTitle.getMeasuredWidth();
        titleOffsetX = (screenWidth - DensityUtils.dp2px(32f) - width) / 2;

        // measureLayout registers its layout callback only while titleDistance is still 0, so
        // reloads do not measure again.
        measureLayout();

    }

    /**
     * 更新包月展示
     */
    public final void updateVipView() {
        // memberFreeType "1" is fully free and "2" is partly free; memberType "3" means no
        // membership. With any other memberType these branches change nothing, and the hint keeps
        // its earlier visibility.
        if ("1".equals(memberFreeType)) {//可免费

            if ("3".equals(memberType)) {//未开通
                vipButton.setVisibility(View.GONE);
                vipLayout.setClickable(false);
                //倒计时
                vipText.setText(String.format(getResources().getString(R.string.work_home_vip_limited_open), DateUtils.showDifferenceTimeForWorks(Long.parseLong(memberFreeEndTime) * 1000)));
                vipLayout.setVisibility(View.VISIBLE);


            }

        } else if ("2".equals(memberFreeType)) {//部分可免费
            if ("3".equals(memberType)) {//未开通
                vipButton.setVisibility(View.GONE);
                vipLayout.setClickable(false);
                vipText.setText(getResources().getString(R.string.work_home_vip_open));
                vipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            vipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新底部阅读按钮的展示
     */
    public final void updateReadButton() {
        // The size is reset to 18 on every call, because the continue-reading branch lowers it to
        // 16.
        readButton.setTextSize(18);
        // History is read again on each call, so returning from the reader shows the chapter read
        // most recently.
        readHistory = readHistoryDao.getReadHistoryEntity(workId);



        if (1 == workInfo.getPublish()) {
            UserInfoBean user = workInfo.getUser();
            // "Start" is shown only when there is no local history and the server gives no last
            // chapter id or title.
            if (readHistory == null && (null == user || StringUtils.isEmpty(user.getLast_comic()) || StringUtils.isEmpty(user.getLast_comic_title()))) {//开始阅读
                readButton.setText(getString(R.string.topic_home_start));


            } else {//继续阅读
                readButton.setTextSize(16);
                // Follows the same rule as startReading: local history is shown if it is at most
                // 15 minutes old or matches the server's last chapter.
                if (null != readHistory && (null == readHistory || TimeUtils.getTimeSpanByNow(readHistory.getTime(), 60 * 1000) <= 15
                        || readHistory.getComicId().equals(workInfo.getUser().getLast_comic()))) {//有阅读记录并且服务器与记录相同
                    if (readHistory != null) {
                        readButton.setText(String.format(getResources().getString(R.string.topic_home_continue), readHistory.getComicName()));
                    }

                } else {//显示上次阅读章节
                    // Otherwise the label shows the server's last-read chapter title.
                    readButton.setText(String.format(getResources().getString(R.string.topic_home_continue), user.getLast_comic_title()));
                }
            }

            readButton.setClickable(true);
            readButton.setBackgroundResource(R.drawable.btn_works_detail_read);
            // A chapter count of 0 overrides the label and background set above with "coming soon"
            // and makes the button unclickable.
            if (workInfo.getLast_words_num() == 0) {
                readButton.setBackgroundResource(R.drawable.btn_detail_read_unclick);
                readButton.setText(R.string.coming_soon);
                readButton.setClickable(false);
            }

        } else {//已下架
            // A work that is not published shows "sold out" and cannot be tapped, whatever the
            // reading history.
            readButton.setClickable(false);
            readButton.setText(R.string.sold_out);
            readButton.setBackgroundResource(R.drawable.btn_detail_read_unclick);
        }
    }


    /**
     * 更新收藏状态展示
     */
    public final void updateCollectionState(boolean isCollection) {
        if (isCollection) {
            collectionIcon.setImageResource(R.drawable.ic_bottom_buy_collection_s);
            collectionText.setText(getText(R.string._collected));
            // Favorited uses the filled icon and grey text; not favorited uses the outline icon
            // and dark text.
            collectionText.setTextColor(Color.parseColor("#cccccc"));
        } else {
            collectionIcon.setImageResource(R.drawable.ic_bottom_buy_collection);
            collectionText.setText(getText(R.string._collection_works));
            collectionText.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * 分享
     */
    public final void showShareDialog() {
        if (workInfo == null) {
            return;
        }
        // The popup is filled with this work's data each time, so it always shares the currently
        // loaded work.
        sharePopupWindow.setShareData(NewSharePopupWindow.ShareSource.sbook, workInfo);
        sharePopupWindow.show();
    }


    /**
     * 请求作品详情数据
     */
    public void getTopicData() {
        // Taps while a request is still running show a toast and send nothing.
        if (canRequest) {
            showDialog();
            canRequest = false;
            // The analytics comic id is reset to the requested work before the response replaces
            // it.
            fromComicId = workId;
            ApiParams params = new ApiParams();
            params.put(Constants.APIKEY, Constants.RequestAction.getWorkInfo());
            params.put("worksId", workId);
            params.put("limit","10");
            params.withWKParams(getWKParams());

            ServiceProvider.postAsyn(this, workInfoResponse, params, WorkActicleBean.class, this);
        } else {
            showToast("请不要点击的太快哦~");
        }

    }



    @Override
    public void init() {
        // Both fragments are built while workInfo is still null, because init runs before
        // initData. They receive data later through their setters.
        worksListFragment = WorksListFragment.newInstance(workId);
        worksInfoFragment = WorksInfoFragment.newInstance(workInfo);
        // Order must match tabTitles: details first, chapter list second.
        fragments.add(worksInfoFragment);
        fragments.add(worksListFragment);
        uiListener = new BaseUiListener(this, true);
        sharePopupWindow = new NewSharePopupWindow(this, uiListener);
        readHistoryDao = new ReadHistoryDao(this);
        // Screen width and status bar height are read once and used by the title and scroll-range
        // calculations.
        screenWidth = ScreenUtils.getScreenWidth(this);
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
    }

    /**
     * 测量ToolbarText的起始坐标距离
     */
    public final void measureLayout() {
        // Once titleDistance is set, no further layout listener is added.
        if (titleDistance != 0) return;
        headerTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so each registration measures
                // only once.
                headerTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //更新滚动距离
                int appBarHeight = appBarLayout.getMeasuredHeight();
                // Example: app bar 900px, 94dp = 282px at density 3, status bar 72px → scrollRange
                // 546px.
                scrollRange = appBarHeight - DensityUtils.dp2px(94f) - statusBarHeight;

                int[] outLocation = new int[2];
                headerTitle.getLocationOnScreen(outLocation);
                int[] outLocation2 = new int[2];
                toolbarTitle.getLocationOnScreen(outLocation2);
                // Positive when the header title sits below the toolbar title. The scroll listener
                // divides by this value.
                titleDistance = outLocation[1] - outLocation2[1];

            }
        });
    }

    @Override
    public void initView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.works_info_app_bar);
        viewPager = (ViewPager) findViewById(R.id.works_info_viewpager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.works_info_tab);
        coverView = (SimpleDraweeView) findViewById(R.id.works_info_slv_bg);
        backButton = (ImageView) findViewById(R.id.works_info_toolbar_back);
        toolbarTitle = (TextView) findViewById(R.id.works_info_toolbar_title);
        shareButton = (ImageView) findViewById(R.id.works_info_toolbar_share);
        toolbarLayout = (RelativeLayout) findViewById(R.id.works_info_toolbar_rl);
        headerTitle = (TextView) findViewById(R.id.works_info_app_bar_header_title);
        tagView = (TextView) findViewById(R.id.works_info_app_bar_header_tag);
        vipButton = (LinearLayout) findViewById(R.id.works_info_app_bar_header_vip_btn);
        vipButtonText=(TextView) findViewById(R.id.works_info_app_bar_header_vip_btn_tv);
        vipLayout = (LinearLayout) findViewById(R.id.works_info_app_bar_header_vip);

        // The adapter reads the fragments list, so init must fill that list before this runs.
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(myAdapter);
        tabLayout.setViewPager(viewPager, tabTitles);

        vipText = (TextView) findViewById(R.id.works_info_app_bar_header_vip_tv);
        authorText = (TextView) findViewById(R.id.works_info_app_bar_header_author);
        categoryText = (TextView) findViewById(R.id.works_info_app_bar_header_category);
        numText = (TextView) findViewById(R.id.works_info_app_bar_header_num);
        collectionIcon = (ImageView) findViewById(R.id.works_info_bottom_collection_iv);
        collectionText = (TextView) findViewById(R.id.works_info_bottom_collection_tv);
        collectionButton = (LinearLayout) findViewById(R.id.works_info_bottom_collection);
        readButton = (TextView) findViewById(R.id.works_info_bottom_read);
        coverLayout = (RelativeLayout) findViewById(R.id.works_info_slv_bg_rl);
        toolbar = (Toolbar) findViewById(R.id.works_info_toolbar);
        toolbarBackground = findViewById(R.id.works_info_toolbar_rl_bg);
        headerTopLayout = (LinearLayout) findViewById(R.id.works_info_app_bar_header_ll_t);
        headerBottomLayout = (LinearLayout) findViewById(R.id.works_info_app_bar_header_ll_b);
        errorBackButton = (ImageView) findViewById(R.id.works_info_error_title_back);
        errorTitleLayout = (RelativeLayout) findViewById(R.id.works_info_error_title);
        errorRootLayout = (RelativeLayout) findViewById(R.id.works_info_error_root);
        errorLayout = (LinearLayout) findViewById(R.id.works_info_error);
        // Teen mode hides the share button with INVISIBLE, which keeps its space in the toolbar.
        if ((Boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, Boolean.FALSE)) {
            shareButton.setVisibility(View.INVISIBLE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public String onPageName() {
        return "comic_home";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so workId and the isEvent flags are set before the base
        // class setup runs.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_info);
        setStatusBarFullTransparent();
        setFitSystemWindow(false);
        EventBus.getDefault().register(this);
        // init must run before initView because the pager adapter needs the fragments, and
        // initView before initListener because the listeners need the views.
        init();
        initView();
        initListener();
        initData();
        // The local value shadows the field. It moves the error page's title bar below the
        // transparent status bar.
        float statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        errorTitleLayout.setTranslationY(statusBarHeight);

    }


    /**
     * 读取启动参数，含从通知进入的标识
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        isFromPush = intent.getBooleanExtra("isPush", false);
        workId = intent.getStringExtra("topicId");
        fromComicId = workId;
        isEventOpen = true;
        isEventShow = true;
    }

    @Override
    public void initListener() {
        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (workInfo == null) {
                    return;
                }

                // ServiceProvider holds one listener, so it is set again before every favorite
                // request.
                ServiceProvider.setListener(attentionListener);
                // The request sends "1" to add the favorite and "0" to remove it, chosen from the
                // current is_favorite.
                if (workInfo.getIs_favorite() == 0) {//未订阅与后台沟通
                    StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req", getWKParams()
                            .setComic_id(workInfo.getId())
                            .setFromComicChapterId(null));
                    ServiceProvider.postAttention(WorksInfoActivity.this, workInfo.getId(), "1");

                } else {//已订阅，取消订阅
                    StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req", getWKParams()
                            .setComic_id(workInfo.getId())
                            .setFromComicChapterId(null));
                    ServiceProvider.postAttention(WorksInfoActivity.this, workInfo.getId(), "0");
                }
            }
        });
        //开始阅读
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startReading();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        errorBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        fadeDistance = DensityUtils.dp2px(80f);
        collapseThreshold = DensityUtils.dp2px(73f);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. Example: offset −40 with fadeDistance 240 gives ratio 1/6, so alpha
                // is about 0.83.
                float offset = verticalOffset;
                //变化率如果大于1 ，会影响透明度

                float ratio = Math.abs(offset / fadeDistance);
                //封面按钮的透明度渐变
                headerBottomLayout.setAlpha(1 - ratio);
                tagView.setAlpha(1 - ratio);
                // Once scrollRange is measured, the toolbar background reaches 0.64 alpha at a
                // full scroll; before that it uses fadeDistance.
                if (scrollRange != 0) {
                    ratio = Math.abs(offset / scrollRange);
                    toolbarBackground.setAlpha(0.64f * ratio);
                } else {
                    ratio = Math.abs(offset / fadeDistance);
                    toolbarBackground.setAlpha(0.64f * ratio);
                }
                //封面及按钮进入并吸顶
                if (Math.abs(verticalOffset) <= collapseThreshold) {
                    coverLayout.setTranslationY(offset);
                }
                //判断y轴方向滑动距离占总距离百分比与toolbar标题距底部占总高度百分比
                if (titleDistance != 0) {
                    // While the offset is within titleDistance, the header title slides left in
                    // proportion to it. Example: titleOffsetX 300, titleDistance 400, offset −200
                    // → translationX −150. Past that point the toolbar title takes over.
                    if (Math.abs(offset / titleDistance) <= 1) {
                        //头部标题随滚动横向偏移，至与toolbar标题重合
                        toolbarTitle.setVisibility(View.INVISIBLE);
                        headerTopLayout.setVisibility(View.VISIBLE);
                        float translationX = -titleOffsetX * offset / titleDistance;
                        headerTopLayout.setTranslationX(translationX);

                    } else {
                        headerTopLayout.setVisibility(View.INVISIBLE);
                        toolbarTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login dialog with code 4002. onMessageEvent then opens
                // the payment screen after login.
                if (!UserUtils.getIsLogin(WorksInfoActivity.this)) {//跳转登录
                    Navigator.navigateToLoginDialogActivity(WorksInfoActivity.this, 4002);
                    return;
                }
                //未开通包月
                VipPayActivity.startActivity(WorksInfoActivity.this, workId);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int j) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    public WKParams getWKParams() {
        // Built fresh on each call, so it reflects the current fromComicId and
        // fromComicCollection.
        return new WKParams(onPageName())
                .setFromComicId(fromComicId)
                .setFromComicCollection(fromComicCollection);
    }

    /**
     * Returns the instances already built in fragments instead of creating new ones per position.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * 释放fragment中资源
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * 初始化fragment,并返回实例
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }


    @Override
    public void reload() {
        // Goes through getTopicData, so a reload is ignored while a request is still running.
        getTopicData();
    }

}
