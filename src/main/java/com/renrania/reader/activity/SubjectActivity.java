/*
 * Shows a topic page: a collapsing header filled from one topic-info request, above a three-page
 * pager of hot, latest and picture fragments. onCreate runs init (reads topicId from the intent),
 * initView (builds fragments and pager), initData (sends the first request) and initListener, in
 * that order. topicResponse later writes the returned topic into the header views and hands its
 * lists to the three fragments. A pull-to-turn gesture reaches onTurn, which repeats the request,
 * and turnEnabled blocks overlapping requests until a response arrives. App-bar offset changes
 * fade the white toolbar and hide the header against the measured tab-bar offset, and trackTab
 * sends per-tab open and show statistics.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renrania.reader.R;
import com.renrania.reader.bean.TopicHomeBean;
import com.renrania.reader.bean.childbean.TopicBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.fragment.CommunityTopicHotFragment;
import com.renrania.reader.fragment.CommunityTopicPictureFragment;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.views.SlidingTabLayout;
import com.renrania.reader.views.pullzoom.PullScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题页
 */
public class SubjectActivity extends BaseActivity implements OnFragmentInteractionListener, PullScrollView.OnTurnListener {
    @BindView(R.id.sdv_header_image)
    public SimpleDraweeView sdvHeaderImage;
    @BindView(R.id.sdv_subject_icon)
    public SimpleDraweeView sdvSubjectIcon;
    @BindView(R.id.tv_subject_title)
    public TextView tvSubjectTitle;
    @BindView(R.id.tv_subject_in_count)
    public TextView tvSubjectInCount;
    @BindView(R.id.tv_subject_discuss_count)
    public TextView tvSubjectDiscussCount;
    @BindView(R.id.tv_subject_owner)
    public TextView tvSubjectOwner;
    @BindView(R.id.tv_subject_desc)
    public TextView tvSubjectDesc;
    @BindView(R.id.tv_subject_work_title)
    public TextView tvSubjectWorkTitle;
    @BindView(R.id.tv_subject_work_type)
    public TextView tvSubjectWorkType;
    @BindView(R.id.tv_subject_work_author)
    public TextView tvSubjectWorkAuthor;
    @BindView(R.id.iv_arrow)
    public ImageView ivArrow;
    @BindView(R.id.rl_subject_work)
    public RelativeLayout rlSubjectWork;
    @BindView(R.id.ll_subject_work)
    public LinearLayout llSubjectWork;
    @BindView(R.id.stl_subject_home)
    public SlidingTabLayout stlSubjectHome;
    @BindView(R.id.vp_subject_home)
    public ViewPager vpSubjectHome;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.rl_header_root)
    public RelativeLayout rlHeaderRoot;
    @BindView(R.id.subject_toolbar)
    public Toolbar subjectToolbar;
    @BindView(R.id.subject_info_toolbar_layout)
    public CollapsingToolbarLayout subjectInfoToolbarLayout;
    @BindView(R.id.subject_info_app_bar)
    public AppBarLayout subjectInfoAppBar;
    @BindView(R.id.subject_info_toolbar_back1)
    public ImageView subjectInfoToolbarBack1;
    @BindView(R.id.subject_info_toolbar_title)
    public TextView subjectInfoToolbarTitle;
    @BindView(R.id.subject_info_toolbar_white)
    public RelativeLayout subjectInfoToolbarWhite;
    @BindView(R.id.view_subject_dark_shape)
    public View viewSubjectDarkShape;

    /**
     * Callback for requestTopicInfo. It re-enables onTurn first, so a failed or empty response
     * still lets the next pull send a request. It leaves the views untouched when
     * DataRequestTool.noError rejects the data or the payload holds no topic; otherwise it stores
     * the topic and fills the header.
     */
    private IDataResponse topicResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            turnEnabled = true;
            if (DataRequestTool.noError(SubjectActivity.this, data, false)) {
                TopicHomeBean bean = (TopicHomeBean) data.getData();
                if (bean.getData() == null) {
                    return;
                }
                topic = bean.getData();
                ImageLoaderUtils.displayImage(topic.getCover_image(), sdvHeaderImage);
                ImageLoaderUtils.displayImageDp(topic.getCover_image(), sdvSubjectIcon, 90, 90);
                subjectInfoToolbarTitle.setText(topic.getTitle());
                tvSubjectTitle.setText(topic.getTitle());
                tvSubjectDesc.setText(topic.getDescription());
                // Each count goes through a string resource, so each of these resources supplies
                // the placeholder that receives its value.
                String discussCount = String.format(getString(R.string.subject_home_discuss_count), topic.getComment_total());
                tvSubjectDiscussCount.setText(discussCount);
                String inCount = String.format(getString(R.string.subject_home_in_count), topic.getUser_total());
                tvSubjectInCount.setText(inCount);
                String owner = String.format(getString(R.string.subject_home_owner), topic.getThe_host());
                tvSubjectOwner.setText(owner);
                // The linked-work row is shown only when the topic carries a jtype. Its title and
                // desc fill the row, and the rlSubjectWork click handler reads the same jtype.
                if (topic == null || topic.getJtype() == null) {
                    llSubjectWork.setVisibility(View.GONE);
                } else {
                    tvSubjectWorkTitle.setText(topic.getJtype().getTitle());
                    tvSubjectWorkType.setText(topic.getJtype().getDesc());
                    llSubjectWork.setVisibility(View.VISIBLE);
                }
                // Hot receives both the hot and the sticky lists, latest receives newX, and
                // picture receives the plate. All three fragments are created in initView, which
                // runs before the first request is sent.
                hotFragment.setPostsBeanList(topic.getHot(), topic.getSticky());
                latestFragment.setPostsBeanList(topic.getNewX());
                pictureFragment.setPlate(topic.getPlate());
            }
        }
    };

    private String topicId;
    private TopicBean topic;
    /**
     * Scroll distance in pixels at which the tab bar reaches the bottom of a 44dp bar below the
     * status bar. It stays 0 until the first layout pass, and the offset listener ignores
     * scrolling while it is 0.
     */
    private float tabBarOffset;
    private CommunityTopicHotFragment hotFragment;
    private CommunityTopicHotFragment latestFragment;
    private CommunityTopicPictureFragment pictureFragment;
    /**
     * Page titles in the same order as fragments; the array length also sets the pager's offscreen
     * limit.
     */
    private String[] tabTitles = new String[]{"热门", "最新", "插画"};
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Cleared by onTurn when it starts a request and set again by topicResponse, so repeated pulls
     * do not stack requests.
     */
    private boolean turnEnabled = true;

    /**
     * Per-tab flags that make trackTab send a tab's open event only on the first visit during this
     * activity instance; show events are sent on every visit.
     */
    private boolean firstVisitHot = true;
    private boolean firstVisitPicture = true;
    private boolean firstVisitLatest = true;

    private float statusBarHeight;
    private View contentView;
    /**
     * Bottom edge of the header image, measured from below the status bar. It is set only once, on
     * the first layout pass that still finds it 0.
     */
    private int headerOffset;

    /**
     * Stores the id under the "topicId" extra that init reads back, so both keys must stay equal.
     */
    public static void startActivity(Context context, String topicId) {
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        topicId = getIntent().getStringExtra("topicId");
        // Kept as a float for the offset sums in the tab-bar layout listener and for enlarging the
        // header in initView.
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
    }

    @Override
    public void initListener() {
        //stl测量监听
        stlSubjectHome.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                stlSubjectHome.getLocationOnScreen(location);
                // Recomputed on every global layout pass. Example: a tab bar top at 700px, a 60px
                // status bar and 44dp = 132px at 3x density give 508px of collapse before the tab
                // bar meets the toolbar.
                tabBarOffset = location[1] - statusBarHeight - DensityUtils.dp2px(44.0F);
            }
        });

        subjectInfoAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (tabBarOffset == 0) {
                    return;
                }

                // Maps scroll linearly from half of tabBarOffset up to all of it. With
                // tabBarOffset 400, offsets of 200, 300 and 400 give 0, 0.5 and 1; offsets below
                // 200 give negative values.
                float alpha = (Math.abs(verticalOffset) - tabBarOffset / 2) / (tabBarOffset / 2);
                subjectInfoToolbarWhite.setAlpha(alpha);
                // Once the scroll passes the tab-bar offset, the header content is hidden. It
                // reappears as soon as the bar is pulled back below that offset.
                if (Math.abs(verticalOffset) >= tabBarOffset) {
                    rlHeaderRoot.setVisibility(View.INVISIBLE);
                } else {
                    rlHeaderRoot.setVisibility(View.VISIBLE);
                }
            }
        });
        rlSubjectWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks made before the first response or on topics without a jtype.
                // Otherwise the jtype's type becomes the navigator action and its content the
                // parameter, both as strings.
                if (topic != null && topic.getJtype() != null) {
                    Navigator.jumpToActivityWithAction(SubjectActivity.this,
                            new NavigatorParams().withAction(String.valueOf(topic.getJtype().getType())).withParems(String.valueOf(topic.getJtype().getContent())));
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only page selection is handled: it reports statistics for the newly selected tab.
        // onResume reports the tab that is current when the activity returns.
        vpSubjectHome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                trackTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit equal to the tab count keeps every page attached, so data handed over by
        // topicResponse stays in pages that are off screen.
        vpSubjectHome.setOffscreenPageLimit(tabTitles.length);
        sdvHeaderImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                sdvHeaderImage.getLocationOnScreen(location);
                if (headerOffset == 0) {
                    headerOffset = (location[1] - ScreenUtils.getStatusBarHeight(SubjectActivity.this)) + sdvHeaderImage.getHeight();
                }
            }
        });
    }

    @Override
    public void initView() {
        // Each page gets its own first argument (1, -9, -3), and all share the topicId read in
        // init. The picture page uses a different fragment type.
        hotFragment = CommunityTopicHotFragment.newInstance(1, topicId);
        latestFragment = CommunityTopicHotFragment.newInstance(-9, topicId);
        pictureFragment = CommunityTopicPictureFragment.newInstance(-3, topicId);
        fragments.add(hotFragment);
        fragments.add(latestFragment);
        fragments.add(pictureFragment);
        // The adapter reads the fragments list on demand, so the list must be filled before the
        // adapter is set here.
        vpSubjectHome.setAdapter(new MyAdapter(getSupportFragmentManager(), this));
        stlSubjectHome.setViewPager(vpSubjectHome, tabTitles);
        stlSubjectHome.setCurrentTab(0);
        // When the status bar is shown, the dark overlay and the header image grow by its height,
        // because setStatusBarFullTransparent lets content draw beneath it.
        if (StatusBarUtils.isShowStatusBar(this)) {
            viewSubjectDarkShape.getLayoutParams().height = (int) (DensityUtils.dp2px(176.0F) + statusBarHeight);
            sdvHeaderImage.getLayoutParams().height = (int) (DensityUtils.dp2px(176.0F) + statusBarHeight);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so that call already runs with both flags true.
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        bindView(this);
        // The window setup comes after setContentView and bindView because setFitSystemWindow
        // reads the first child of the content frame. That child exists only once the layout is
        // set.
        setStatusBarFullTransparent();
        setFitSystemWindow(false);
        init();
        initView();
        initData();
        initListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {
        // Each recognised source value opens a different screen; any other value is ignored.
        if (event.getStemFrom() == 8001) {
            ShakeActivity.startActivity(this);
        } else if (event.getStemFrom() == 8003) {
            MineAccountActivity.startActivity(this);
        } else if (event.getStemFrom() == 8004) {
            VipActivity.startActivity(this);
        } else if (event.getStemFrom() == 8005) {
            VipPayActivity.startActivity(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a show event for the visible tab each time the activity comes back to the
        // foreground, and an open event as well on that tab's first visit.
        trackTab(stlSubjectHome.getCurrentTab());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so login-dialog events posted while the
        // activity is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTurn() {
        // Clearing the flag before the thread starts means a second pull during a running request
        // does nothing until topicResponse sets it again.
        if (turnEnabled) {
            turnEnabled = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestTopicInfo(topicId);
                }
            }).start();
        }
    }

    @Override
    public void setFitSystemWindow(boolean fitSystemWindow) {
        // Finds the layout's root view once and reuses it on later calls. This needs
        // setContentView first, because the content frame has no child before then.
        if (contentView == null) {
            contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        contentView.setFitsSystemWindows(fitSystemWindow);
    }

    @Override
    public void setStatusBarFullTransparent() {
        Window window = getWindow();
        // Drops translucent status, lays content out under the status bar and makes the bar
        // transparent, so the header image shows behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Posts the getTopicInfo action with topic_id. The result, parsed as TopicHomeBean, arrives in
     * topicResponse.
     */
    private void requestTopicInfo(String topicId) {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getTopicInfo());
        params.with("topic_id", topicId);
        ServiceProvider.postAsyn(this, topicResponse, params, TopicHomeBean.class, this);
    }

    /**
     * Positions follow the order of fragments: 0 hot, 1 latest, 2 picture. Any other position
     * sends nothing.
     */
    private void trackTab(int currentTab) {
        switch (currentTab) {
            case 0: {
                if (firstVisitHot) {
                    firstVisitHot = false;
                    StatisticalUtils.eventCount("wxc_shequ_topiclist1001_open", "shequ_topic_home");
                }
                StatisticalUtils.eventCount("wxc_shequ_topiclist1001_show", "shequ_topic_home");
            }
            break;
            case 1: {
                if (firstVisitLatest) {
                    firstVisitLatest = false;
                    StatisticalUtils.eventCount("wxc_shequ_topiclist1003_open", "shequ_topic_home");
                }
                StatisticalUtils.eventCount("wxc_shequ_topiclist1003_show", "shequ_topic_home");
            }
            break;
            case 2: {
                if (firstVisitPicture) {
                    firstVisitPicture = false;
                    StatisticalUtils.eventCount("wxc_shequ_topiclist1002_open", "shequ_topic_home");
                }
                StatisticalUtils.eventCount("wxc_shequ_topiclist1002_show", "shequ_topic_home");
            }
            break;
        }
    }

    @Override
    public void initData() {
        requestTopicInfo(topicId);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public String onPageName() {
        return "shequ_topic_home";
    }

    /**
     * Serves the activity's own fragments list by position. The destroyItem and instantiateItem
     * overrides only pass through to the base class.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        public Context context;

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
