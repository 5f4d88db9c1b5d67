/*
 * Shows one work's home page: a pull-zoom header with cover image and title, a subscribe toggle, a
 * start or continue reading entry, a VIP hint bar, and a two-tab pager with an info fragment and a
 * chapter list fragment. onCreate must run init, initView, initData and initListener in that
 * order, because each step uses fields the one before it filled. getTopicData posts a request
 * whose reply, in dataCallback, fills both fragments and the header and stores the free and member
 * types read by updateVipHint. Subscribe clicks go through ServiceProvider with favoriteListener,
 * which updates workInfo and broadcasts a DingyueEvent that this activity also receives. Login
 * events from EventBus trigger a reload.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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
import com.renrania.reader.fragment.TopicInfoFragment;
import com.renrania.reader.fragment.TopicListFragment;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.CustomViewPager;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.SlidingTabLayout;
import com.renrania.reader.views.pullzoom.PullScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click handler for every header control and the scroll view's turn listener, and it
 * subscribes to EventBus between init and onDestroy.
 */
public class TopicHomeActivity extends BaseActivity implements View.OnClickListener, OnFragmentInteractionListener, PullScrollView.OnTurnListener {
    /**
     * Request code passed when the reader is opened at the work's first chapter from the
     * start-read entry.
     */
    public static final int TOPIC_HOME_REQUEST = 21234;
    /**
     * Request code that the static launchers use when they start this activity for a result.
     */
    public static final  int TOPIC_HOME_ACTIVITY_RESULT = 200;
    /**
     * Pager pages in tab order: index 0 holds the info fragment and index 1 the list fragment,
     * matching tabNames; MyAdapter reads this list directly.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] tabNames;
    /**
     * Replaced in initData by the "topicId" extra, which is null when the launching intent lacks
     * it; loadReadHistory guards against that null.
     */
    private String topicId = "-1";
    private TopicListFragment listFragment;
    private TopicInfoFragment infoFragment;
    private Button subscribeButton;
    private TextView startReadText;
    private ImageView startReadIcon;
    private LinearLayout startReadLayout;
    private ImageButton dujiaButton;
    private TextView titleView;
    private SimpleDraweeView headerImage;
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;

    private PullScrollView scrollView;
    private ImageView backView;
    private TextView headerTitle;
    private ImageView shareView;
    /**
     * Distance from below the status bar to the bottom edge of the header image, measured once on
     * layout; the scroll listener compares against it.
     */
    private int headerOffset;
    /**
     * Running negative sum of vertical scroll deltas, so after scrolling down 400 px it holds
     * -400.
     */
    private int scrollOffset;

    private ReadHistoryDao readHistoryDao;
    private ReadHistoryEntity readHistory;
    private ArrayList<String> pageTitles;

    private RelativeLayout vipHintLayout;
    private TextView vipHintText;
    private ImageView vipHintIcon;

    RelativeLayout headerRoot;
    /**
     * Set from the "isPush" extra; decides how closeActivity finishes.
     */
    private boolean fromPush;

    /**
     * Handles the work-info reply: on success it feeds both fragments, the reading entry, VIP
     * hint, title, badge and subscribe state from the returned WorkInfoBean.
     */
    private IDataResponse dataCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData baseData) {
            // Dismisses the progress dialog that getTopicData showed, before any branch can
            // return.
            cancelDialog();
            if (DataRequestTool.noError(TopicHomeActivity.this, baseData, false)) {
                if (headerImage == null) {
                    return;
                }
                workInfo = ((WorkActicleBean) baseData.getData()).getData();
                // A missing work or comic list is only reported to statistics; the page keeps its
                // previous contents.
                if (workInfo == null || workInfo.getComics() == null) {
                    StatisticalTools.sendError(TopicHomeActivity.this, ((workInfo != null ? workInfo.getId() : topicId) + "条漫为空"));
                } else {

                    // The fragments are handed data only once the list fragment is attached;
                    // before that the reply updates the header alone.
                    if (listFragment.isAdded()) {
                        infoFragment.setDate(workInfo);
                        // focusPending is set by a login event from source 4001 and is cleared
                        // here so the info fragment is focused only once per login.
                        if (focusPending) {
                            infoFragment.focus();
                            focusPending = false;
                        }
                        listFragment.setComicHomeBeans(workInfo, sortType);
                    }

                    freeType = workInfo.getMember_free_type();
                    // A reply without a user object keeps the member type already held, such as
                    // the one onResume read from UserUtils.
                    memberType = workInfo.getUser() != null ? workInfo.getUser().getMember_type() : memberType;
                    freeEndTime = workInfo.getMember_free_end_time();

                    UserInfoBean userInfoBean = workInfo.getUser();
                    // Only logged-in users get the reading entry from the server's last comic;
                    // guests get it in onResume from the local read history.
                    if (UserUtils.getIsLogin(context)) {
                        if (userInfoBean == null || StringUtils.isEmpty(userInfoBean.getLast_comic()) ||
                                StringUtils.isEmpty(userInfoBean.getLast_comic_title())) {
                            startReadIcon.setVisibility(View.VISIBLE);
                            startReadText.setText(getString(R.string.topic_home_start));
                        } else {
                            startReadIcon.setVisibility(View.GONE);
                            startReadText.setText(String.format(getResources().getString(R.string.topic_home_continue), userInfoBean.getLast_comic_title()));
                        }
                    }

                    // Runs after freeType and memberType are refreshed so the hint reflects this
                    // reply.
                    updateVipHint();
                    freeEndTime = workInfo.getMember_free_end_time();
                    titleView.setText(workInfo.getTitle());
                    headerTitle.setText(workInfo.getTitle());
                    ImageLoaderUtils.displayImage(workInfo.getCover_image_url(), headerImage);
                    // Post type "1" and "2" each pick a badge image; any other value, including
                    // null, hides the badge.
                    if ("1".equals(workInfo.getPost_type())) {
                        dujiaButton.setImageResource(R.drawable.dujia_bg);
                        dujiaButton.setVisibility(View.VISIBLE);
                    } else if ("2".equals(workInfo.getPost_type())) {
                        dujiaButton.setImageResource(R.drawable.label_tg);
                        dujiaButton.setVisibility(View.VISIBLE);
                    } else {
                        dujiaButton.setVisibility(View.GONE);
                    }

                    // Any nonzero favorite flag counts as subscribed.
                    if (workInfo.getIs_favorite() == 0) {
                        subscribeButton.setSelected(false);
                    } else {
                        subscribeButton.setSelected(true);
                    }
                }
            }
            // Reopens getTopicData for the next call whether the reply succeeded or failed.
            canRequest = true;
        }
    };

    /**
     * Chooses the hint bar from freeType and memberType. Type "1" is a timed offer whose text
     * embeds the time left, with freeEndTime read as seconds and times 1000 turned into
     * milliseconds (e.g. "120" becomes 120000). Type "2" shows a clickable bar with an arrow icon,
     * except member type "3", which hides the icon and disables the click. Any other freeType,
     * including null before the first reply, hides the bar. Member types other than "1" to "3"
     * leave the text as it was.
     */
    private void updateVipHint( ) {
        if ("1".equals(freeType)) {
            vipHintLayout.setVisibility(View.VISIBLE);
            if ("1".equals(memberType)) {
                // 未开通
                vipHintText.setText(String.format(getResources().getString(R.string.work_home_vip_limited_no_open),
                        DateUtils.showDifferenceTime(Long.parseLong(freeEndTime) * 1000L)));
            } else if ("2".equals(memberType)) {
                // 已过期
                vipHintText.setText(String.format(getResources().getString(R.string.work_home_vip_limited_expired),
                        DateUtils.showDifferenceTime(Long.parseLong(freeEndTime) * 1000L)));
            } else if ("3".equals(memberType)) {
                // 会员
                vipHintText.setText(String.format(getResources().getString(R.string.work_home_vip_limited_open),
                        DateUtils.showDifferenceTime(Long.parseLong(freeEndTime) * 1000L)));
            }
        } else if ("2".equals(freeType)) {
            // This branch resets icon visibility and clickability on every call; the timed branch
            // above leaves them as an earlier call set them.
            vipHintLayout.setVisibility(View.VISIBLE);
            vipHintIcon.setVisibility(View.VISIBLE);
            vipHintLayout.setClickable(true);
            if ("1".equals(memberType)) {
                // 未开通
                vipHintText.setText(getResources().getString(R.string.work_home_vip_no_open));
            } else if ("2".equals(memberType)) {
                // 已过期
                vipHintText.setText(getResources().getString(R.string.work_home_vip_expired));
            } else if ("3".equals(memberType)) {
                // 会员
                vipHintIcon.setVisibility(View.GONE);
                vipHintLayout.setClickable(false);
                vipHintText.setText(getResources().getString(R.string.work_home_vip_open));
            }
        } else {
            vipHintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * False while a work-info request is in flight so repeated calls to getTopicData don't stack
     * requests.
     */
    private boolean canRequest = true;
    /**
     * -1 means no sort was requested; any other value opens the list tab and is sent as "sort1".
     */
    private int sortType = -1;
    private WorkInfoBean workInfo;
    private BaseUiListener qqListener;
    private NewSharePopupWindow sharePopup;
    /**
     * Server string codes compared against "1", "2" and "3" in updateVipHint and onClick.
     */
    private String freeType, memberType, freeEndTime;

    private boolean ready;

    private String lastTopic;

    /**
     * Push launches add FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
     * from a non-Activity context. A result is requested only when the context is an Activity,
     * since only an Activity can call startActivityForResult.
     */
    public static void startTopicHomeActivity(Context context, String topic, boolean fromPush) {
        Intent intent = new Intent(context, TopicHomeActivity.class);
        intent.putExtra("topicId", topic);
        intent.putExtra("isPush", fromPush);
        if (fromPush) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, TOPIC_HOME_ACTIVITY_RESULT);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The context must be an Activity; any other context fails the cast with a ClassCastException.
     */
    public static void startTopicHomeActivity(Context context, String topic) {
        Intent intent = new Intent(context, TopicHomeActivity.class);
        intent.putExtra("topicId", topic);
        ((Activity) context).startActivityForResult(intent, TOPIC_HOME_ACTIVITY_RESULT);
    }

    /**
     * Passing a sort other than -1 makes initData select the list tab and getTopicData send the
     * sort.
     */
    public static void startTopicHomeActivity(Context context, String topic, int sortType) {
        Intent intent = new Intent(context, TopicHomeActivity.class);
        intent.putExtra("topicId", topic);
        intent.putExtra("sort", sortType);
        ((Activity) context).startActivityForResult(intent, TOPIC_HOME_ACTIVITY_RESULT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init's siblings run, since initView looks up every view
        // from it.
        setContentView(R.layout.activity_topic_home);
        init();
        initView();
        initData();
        initListener();
        StatisticalTools.eventCount(this, "70000");
    }

    @Override
    public void initData() {
        // Tab titles in the same order as the fragments list below.
        tabNames = new String[]{"简介", "目录"};
        Intent intent = getIntent();
        fromPush = intent.getBooleanExtra("isPush", false);
        topicId = intent.getStringExtra("topicId");
        sortType = intent.getIntExtra("sort", -1);
        qqListener = new BaseUiListener(this, true);
        sharePopup = new NewSharePopupWindow(this, qqListener);
        // Both fragments receive the pager and their own page index, so each can ask the pager to
        // size it.
        listFragment = new TopicListFragment(viewPager, 1, topicId);
        infoFragment = new TopicInfoFragment(viewPager, 0);
        fragments.add(infoFragment);
        fragments.add(listFragment);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), this));
        tabLayout.setViewPager(viewPager, tabNames);
        // A requested sort means the caller wants the chapter list, so that tab opens first.
        if (sortType != -1) {
            tabLayout.setCurrentTab(1);
        } else {
            tabLayout.setCurrentTab(0);
        }
        // Lets the pull-zoom scroll view stretch the cover image on overscroll.
        scrollView.setHeader(headerImage);
        getTopicData();
    }

    @Override
    public void initView() {
        vipHintLayout = (RelativeLayout) findViewById(R.id.rl_topic_list_vip_hint);
        vipHintText = (TextView) findViewById(R.id.tv_topic_list_vip_hint);
        vipHintIcon = (ImageView) findViewById(R.id.iv_topic_list_vip_hint);
        headerImage = (SimpleDraweeView) findViewById(R.id.sdv_header_image);
        dujiaButton = (ImageButton) findViewById(R.id.iv_topic_home_dujia);
        titleView = (TextView) findViewById(R.id.tv_topic_home_title);
        // 收藏
        subscribeButton = (Button) findViewById(R.id.btn_topic_home_subscribe);
        subscribeButton.setOnClickListener(this);

        // 开始阅读
        startReadIcon = (ImageView) findViewById(R.id.iv_start_read);
        startReadText = (TextView) findViewById(R.id.tv_start_read);
        startReadLayout = (LinearLayout) findViewById(R.id.ll_topic_start_read);
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_topic_home); // TAB
        viewPager = (CustomViewPager) findViewById(R.id.vp_topic_home); // ViewPager

        scrollView = (PullScrollView) findViewById(R.id.scroll_view);

        backView = (ImageView) findViewById(R.id.iv_back);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        shareView = (ImageView) findViewById(R.id.iv_share);
        headerRoot = (RelativeLayout) findViewById(R.id.rl_header_root);
    }

    @Override
    public void initListener() {
        vipHintLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        startReadLayout.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        scrollView.setOnTurnListener(this);

        // The pager is a custom one that resizes to its current page, so each selection resets the
        // height to that page before logging a per-tab statistics event.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                viewPager.resetHeight(position);
                switch (position) {
                    case 0:
                        StatisticalTools.eventCount(TopicHomeActivity.this, "100020");
                        break;
                    case 1:
                        StatisticalTools.eventCount(TopicHomeActivity.this, "100021");
                        break;
                    case 3:
                        StatisticalTools.eventCount(TopicHomeActivity.this, "100022");
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Keeping as many offscreen pages as tabs keeps both fragments alive when switching.
        viewPager.setOffscreenPageLimit(tabNames.length);
        viewPager.resetHeight(0);
        if (sortType != -1) {
            // When opened on the list tab, the height is reset again for page 1 so the pager fits
            // that page, not the info page.
            viewPager.resetHeight(1);
        }

        headerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                headerImage.getLocationOnScreen(location);
                // Measured only while still zero, so later layouts don't change it. Example:
                // header top at 80 px on screen, status bar 24 px, height 300 px gives 80 - 24 +
                // 300 = 356.
                if (headerOffset == 0) {
                    headerOffset = location[1] - ScreenUtils.getStatusBarHeight(TopicHomeActivity.this) + headerImage.getHeight();
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 头图滚出屏幕后切换为带背景的标题栏
                scrollOffset -= (scrollY - oldScrollY);
                if (scrollOffset < -headerOffset) {
                    headerTitle.setVisibility(View.VISIBLE);
                    backView.setImageResource(R.drawable.ic_home_navbar_return);
                    shareView.setImageResource(R.drawable.ic_share);
                    headerRoot.setBackgroundResource(R.color.secondary_page_title);
                } else {
                    headerTitle.setVisibility(View.GONE);
                    backView.setImageResource(R.drawable.ic_nav_back);
                    shareView.setImageResource(R.drawable.btn_black_share);
                    headerRoot.setBackgroundResource(R.color.transparent);

                }

                // True only when the scroll view has reached its bottom; then the list tab asks
                // its fragment for the next page.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (tabLayout.getCurrentTab() == 1) {
                        listFragment.lordMore();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        memberType = UserUtils.getMemberType();
        updateVipHint();

        if (UserUtils.getIsLogin(context)) {
            return;
        }
        loadReadHistory();
        if (readHistory != null) {
            startReadIcon.setVisibility(View.GONE);
            startReadText.setText(String.format(getResources().getString(R.string.topic_home_continue), readHistory.getComicName()));
        } else {
            startReadIcon.setVisibility(View.VISIBLE);
            startReadText.setText(getString(R.string.topic_home_start));
        }
    }

    /**
     * 获取主页数据
     */
    public void getTopicData() {
        if (canRequest) {
            showDialog();
            canRequest = false;
            Map<String, Object> map = new HashMap<>();
            map.put(Constants.APIKEY, Constants.RequestAction.getWorkInfo());
            map.put("worksId", topicId);
            //获取的条漫数量
            map.put("limit", "10");
            if (sortType != -1) {
                map.put("sort1", sortType);
            }
            // The reply arrives in dataCallback, which dismisses the dialog shown above.
            ServiceProvider.postAsyn(this, dataCallback, map, WorkActicleBean.class, this);
        } else {
            // Shown when a request is still in flight.
            showToast("请不要点击的太快哦~");
        }

    }

    /**
     * 订阅改变事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DingyueEvent dingyueEvent) {
        // Events that arrive before workInfo is loaded, or that are for other works, are
        // ignored. This activity also receives the events it posts itself through
        // postFavoriteEvent.
        if (workInfo != null && workInfo.getId().equals(dingyueEvent.getWorkId())) {
            workInfo.setIs_favorite(dingyueEvent.getIs_favorite());
            if (dingyueEvent.getIs_favorite() == 0) {
                subscribeButton.setSelected(false);
            } else {
                subscribeButton.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a click that follows the previous one too closely, for every control handled here.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back: {//返回
                closeActivity();
                break;
            }
            case R.id.rl_topic_list_vip_hint: {//开通vip提示
                // Guests go to the login dialog tagged 4002; the later LoginDialogEvent with that
                // tag opens the VIP page.
                if (!UserUtils.getIsLogin(this)) {
                    Navigator.navigateToLoginDialogActivity(this, 4002);
                    return;
                }
                // Member type "1" logs one statistics event and every other type logs another.
                if ("1".equals(memberType)) {
                    StatisticalTools.eventCount(this, "70006");
                } else {
                    StatisticalTools.eventCount(this, "70007");
                }
                VipPayActivity.startActivity(this, topicId);
                break;
            }
            case R.id.iv_share: {//分享
                StatisticalTools.eventCount(context, "70001");
                showShareDialog();
                break;
            }
            case R.id.btn_topic_home_subscribe: {//订阅
                if (workInfo != null) {
                    // The listener is registered before the request so its result reaches
                    // favoriteListener; "1" adds the subscription and "0" removes it.
                    ServiceProvider.setListener(favoriteListener);
                    if (workInfo.getIs_favorite() == 0) {
                        ServiceProvider.postAttention(context, workInfo.getId(), "1");
                        StatisticalTools.eventCount(context, "70002");
                    } else {
                        StatisticalTools.eventCount(context, "70003");
                        ServiceProvider.postAttention(context, workInfo.getId(), "0");
                    }
                }
                break;
            }
            case R.id.ll_topic_start_read: {
                StatisticalTools.eventCount(context, "70004");
                // Nothing to open without a loaded, non-empty comic list.
                if (workInfo == null || workInfo.getComics() == null || workInfo.getComics().size() == 0) {
                    ToastUtils.showToast(context, "暂无条漫");
                    return;
                }
                if (UserUtils.getIsLogin(context) && workInfo.getUser() != null) {
                    // A last comic of "0" means the user hasn't read this work yet, so the reader
                    // opens at the first chapter with TOPIC_HOME_REQUEST.
                    if ("0".equals(workInfo.getUser().getLast_comic())) {
                        if (workInfo != null) {
                            Navigator.navigateToReadPageActivity(this, workInfo.getFirst_words_num(), TOPIC_HOME_REQUEST);
                        }
                    } else {
                        Navigator.navigateToReadPageActivity(this, workInfo.getUser().getLast_comic());
                    }
                } else {
                    // Guests, or a reply without a user object, fall back to the local history and
                    // then to the first chapter.
                    if (readHistory != null) {
                        Navigator.navigateToReadPageActivity(this, readHistory);
                    } else {
                        if (workInfo != null) {
                            Navigator.navigateToReadPageActivity(this, workInfo.getFirst_words_num(), TOPIC_HOME_REQUEST);
                        }
                    }

                }
                break;
            }
        }
    }

    /**
     * Broadcasts the current favorite state so other screens showing this work can update; this
     * activity's own subscriber receives it too and sets the same state.
     */
    private void postFavoriteEvent() {
        if (workInfo != null) {
            EventBus.getDefault().post(new DingyueEvent().setIs_favorite(workInfo.getIs_favorite()).setWorkId(workInfo.getId()));
        }
    }

    //收藏监听
    ServiceProvider.onResuleListener favoriteListener = new ServiceProvider.onResuleListener() {

        // Called after a subscribe succeeds; marks the work favorited, selects the button and
        // tells other screens.
        @Override
        public void postSuccess() {
            workInfo.setIs_favorite(1);
            subscribeButton.setSelected(true);
            showToast(getResources().getString(R.string._collection_success));
            postFavoriteEvent();
        }

        @Override
        public void postFail() {
            // The message depends on whether a network connection is present.
            if (isNetworkConnected())
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            else
                showToast("网络断开了欸 >_<");
        }

        @Override
        public void deleteSuccess() {
            // Called after an unsubscribe succeeds; clears the flag, unselects the button and
            // tells other screens.
            workInfo.setIs_favorite(0);
            subscribeButton.setSelected(false);
            showToast(getResources().getString(R.string._collection_failed));
            postFavoriteEvent();
        }

        @Override
        public void deleteFail() {
            if (isNetworkConnected())
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            else
                showToast("网络断开了欸 >_<");
        }

        @Override
        public void setPosition(int position) {

        }
    };

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * fragments的适配器
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        private Context context;

        /**
         * Page count and page instances both come from the activity's fragments list, so the list
         * must be filled before this adapter is set.
         */
        public MyAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment instances rather than making new ones.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (listFragment != null) {
            // Results that carry no data are not forwarded to the list fragment.
            if (data == null) {
                return;
            }
            listFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 分享
     */
    private void showShareDialog() {
        // Sharing needs the loaded work, so the popup opens only after a successful reply.
        if (workInfo != null) {
            // 分享
            sharePopup.setShareData(NewSharePopupWindow.ShareSource.sbook, workInfo);
            // Anchored to the main_share view and shown at the bottom center of the window.
            sharePopup.showAtLocation(findViewById(R.id.main_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init so the finished activity stops getting events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init() {
        // Registered first in onCreate, so events can arrive before any reply has set workInfo.
        EventBus.getDefault().register(this);
        readHistoryDao = new ReadHistoryDao(this);
    }

    /**
     * 加载历史数据
     */
    private void loadReadHistory() {
        // Looks up the local history for this work only when both the DAO and the work id exist;
        // otherwise readHistory keeps its old value.
        if (readHistoryDao != null && topicId != null) {
            readHistory = readHistoryDao.getReadHistoryEntity(topicId);
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
        super.onBackPressed();
    }

    @Override
    public void onTurn() {

    }

    public void closeActivity() {
        // Push launches hand the flag to finishActivity; other launches simply finish.
        if (fromPush) {
            finishActivity(fromPush);
        } else {
            finish();
        }
    }

    /**
     * Set by a login from source 4001 and cleared once dataCallback focuses the info fragment.
     */
    private boolean focusPending = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {
        if (!started) {
            return;
        }
        if (event.getStemFrom() == 4002) {
            VipPayActivity.startActivity(this, topicId);
        } else if (event.getStemFrom() == 4001) {
            focusPending = true;
        }
        getTopicData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets login events act only while the activity is visible.
        started = true;
    }

    private boolean started = false;

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public String onPageName() {
        // Page name reported for this screen.
        return "作品主页面";
    }
}
