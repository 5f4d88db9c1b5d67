package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.R;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.fragment.CommentNewsFragment;
import com.renrania.reader.fragment.CommunityCommentNewsFragment;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.fragment.SystemNewsFragment;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This screen hosts three tabs. Their order in fragments and tabTitles must match TAB_SYSTEM,
 * TAB_COMMENT and TAB_COMMUNITY.
 */
public class NewsActivity extends BaseActivity implements OnFragmentInteractionListener {//包含 系统消息  评论回复  社区 提供切换

    //显示当前选中tab
    private int currentTab;
    //当前tab索引
    public static final int TAB_SYSTEM = 0;
    public static final int TAB_COMMENT = 1;
    public static final int TAB_COMMUNITY = 2;

    private SlidingTabLayout stlNews;
    private ViewPager vpNews;
    private SecondaryPageTitleView toolbar;

    private SystemNewsFragment systemFragment;
    private CommentNewsFragment commentFragment;
    private CommunityCommentNewsFragment communityFragment;
    private CommunityCommentNewsFragment communityCarFragment;

    private FragmentManager fragmentManager;

    private String[] tabTitles = new String[]{"漫漫", "评论回复", "动态评论"};

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ACache cache;
    /**
     * This is static, so the value from the last three-argument startActivity applies to every
     * later instance, including ones opened with the one-argument startActivity.
     */
    private static boolean finishToCaller;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void finish() {
        if (finishToCaller) {
            finishActivity(finishToCaller);
        } else {
            super.finish();
        }
    }

    private void initToolbar() {
        SecondaryPageTitleView titleView = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        titleView.setTitle(R.string.mine_news);
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each tab's open event is counted at most once, because its isFirstOpen flag is cleared on
     * first selection. A position outside 0 to 2 logs nothing.
     */
    private void onTabSelected(int position) {
        String pageName = "";
        switch (position) {
            case TAB_SYSTEM:
                pageName = systemFragment.onPageName();
                if (systemFragment.isFirstOpen) {
                    systemFragment.isFirstOpen = false;
                    StatisticalUtils.eventCount(StatisticalUtils.openEventId(pageName), onPageName());
                }
                break;
            case TAB_COMMENT:
                pageName = commentFragment.onPageName();
                if (commentFragment.isFirstOpen) {
                    commentFragment.isFirstOpen = false;
                    StatisticalUtils.eventCount(StatisticalUtils.openEventId(pageName), onPageName());
                }
                break;
            case TAB_COMMUNITY:
                pageName = communityFragment.onPageName();
                if (communityFragment.isFirstOpen) {
                    communityFragment.isFirstOpen = false;
                    StatisticalUtils.eventCount(StatisticalUtils.openEventId(pageName), onPageName());
                }
                break;
        }
    }

    @Override
    public void init() {
        fragmentManager = getSupportFragmentManager();
        cache = ACache.get(getApplication());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        vpNews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages, a limit of 3 keeps every tab's fragment alive while paging.
        vpNews.setOffscreenPageLimit(tabTitles.length);
    }

    @Override
    public void initView() {
        stlNews = (SlidingTabLayout) findViewById(R.id.stl_news);
        vpNews = (ViewPager) findViewById(R.id.vp_news);
        toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);

        systemFragment = new SystemNewsFragment();
        communityFragment = CommunityCommentNewsFragment.newInstance(0);
        commentFragment = new CommentNewsFragment();

        // The insertion order sets the page index and must match the TAB_ constants.
        fragments.add(systemFragment);
        fragments.add(commentFragment);
        fragments.add(communityFragment);

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), this);
        vpNews.setAdapter(adapter);
        stlNews.setViewPager(vpNews, tabTitles);
        // The cache values are read once here. The layout listener below uses these captured
        // copies, not later cache changes.
        final String sysNewsValue = cache.getAsString("news_sys");
        final String commentValue = cache.getAsString("news_comment");
        final String communityValue = cache.getAsString("news_community_comment");
        cache.getAsString("news_community_car_comment");
        // The dots are shown only after the tab title views have been laid out. The listener is
        // not removed, so it runs again on every layout pass with the same values.
        stlNews.getTitleView(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if ("100".equals(sysNewsValue)) {
                    stlNews.showDot(0);

                }
                if ("110".equals(commentValue)) {
                    stlNews.showDot(1);

                }
                if ("120".equals(communityValue)) {
                    stlNews.showDot(2);

                }

            }
        });
        // ACTION 100, 110 and 120 select tabs 0, 1 and 2. A missing or other value falls back to
        // tab 0.
        int action = getIntent().getIntExtra("ACTION", 0);
        if (action == 100) {
            stlNews.setCurrentTab(0);
        } else if (action == 110) {
            stlNews.setCurrentTab(1);
        } else if (action == 120) {
            stlNews.setCurrentTab(2);
        } else {
            stlNews.setCurrentTab(0);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news);
        init();
        initToolbar();
        initView();
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public String onPageName() {
        return "notice_page";
    }

    class MyAdapter extends FragmentStatePagerAdapter {

        Context context;

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // currentTab holds the position last passed to getItem, which is what onResume
            // reports.
            currentTab = position;
            onTabSelected(position);
            return fragments.get(position);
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
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab in currentTab is reported again on every resume. The isFirstOpen flags keep each
        // open event counted once.
        onTabSelected(currentTab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop, so login events are handled
        // only while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent dialogEvent) {
        // Each source code maps to one follow-up screen. Other codes are ignored.
        if (dialogEvent.getStemFrom() == 8001) {
            ShakeActivity.startActivity(this);
        } else if (dialogEvent.getStemFrom() == 8003) {
            MineAccountActivity.startActivity(this);
        } else if (dialogEvent.getStemFrom() == 8004) {
            VipActivity.startActivity(this);
        } else if (dialogEvent.getStemFrom() == 8005) {
            VipPayActivity.startActivity(this);
        }
    }

    public static void startActivity(Context context, int action, boolean finishTo) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("ACTION", action);
        if (finishTo) {
            // NEW_TASK is added only when finishTo is true, which lets callers start this screen
            // from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        finishToCaller = finishTo;
        context.startActivity(intent);
    }
}
