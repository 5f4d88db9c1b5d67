/*
 * Shows four novel rankings as pages of a ViewPager under a sliding tab strip, and counts
 * analytics events for each ranking that is opened and shown. onCreate sets the event flags, calls
 * the base onCreate, then runs initToolbar, init, initView, initListener and initData in that
 * order. That order matters because init reads the "id" extra into rankingType before initView
 * uses it to choose the starting tab. Page selection and onResume both go through trackRanking,
 * which writes the page name and event ids into fields inherited from BaseActivity.
 */
package com.renrania.reader.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.fragment.BookRankingFragment;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SlidingTabLayout;

public class BookRankingActivity extends BaseActivity implements OnFragmentInteractionListener {

    /**
     * Ranking types carried in the "id" extra. Each is one more than its tab index, so TYPE_BOY
     * (3) opens tab 2.
     */
    public static final int TYPE_HOT = 1;
    public static final int TYPE_GIRL = 2;
    public static final int TYPE_BOY = 3;
    public static final int TYPE_NEW = 4;
    private SecondaryPageTitleView titleView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private String[] tabTitles = {"人气榜", "女生榜", "男生榜", "新作榜"};

    private int rankingType;//小说排行榜类型
    /**
     * One flag per tab, so each tab's open event is counted only once per activity instance, while
     * its show event is counted on every call.
     */
    private boolean top101FirstOpen = true;
    private boolean top102FirstOpen = true;
    private boolean top103FirstOpen = true;
    private boolean top104FirstOpen = true;

    /**
     * Passes the type under "id". init reads it back with a default of 1, which selects the first
     * tab.
     */
    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, BookRankingActivity.class);
        intent.putExtra("id", type);
        activity.startActivity(intent);
    }


    private void initToolbar() {
        titleView = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        titleView.setTitle("小说排行榜");
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps a tab index from 0 to 3 onto the novel_top101 to novel_top104 page name and event ids.
     * It counts the open event only the first time that tab is tracked. For an index outside 0 to
     * 3, no branch runs, so the fields keep the values from the previous call.
     */
    private void trackRanking(int ranking) {
        if (ranking == 0) {
            pageName = "novel_top101";
            openEventId = "wxc_novel_top101_open";
            showEventId = "wxc_novel_top101_show";
            if (top101FirstOpen) {
                top101FirstOpen = false;
                StatisticalUtils.eventCount(openEventId, pageName);
            }
        } else if (ranking == 1) {
            pageName = "novel_top102";
            openEventId = "wxc_novel_top102_open";
            showEventId = "wxc_novel_top102_show";
            if (top102FirstOpen) {
                top102FirstOpen = false;
                StatisticalUtils.eventCount(openEventId, pageName);
            }
        } else if (ranking == 2) {
            pageName = "novel_top103";
            openEventId = "wxc_novel_top103_open";
            showEventId = "wxc_novel_top103_show";
            if (top103FirstOpen) {
                top103FirstOpen = false;
                StatisticalUtils.eventCount(openEventId, pageName);
            }
        } else if (ranking == 3) {
            pageName = "novel_top104";
            openEventId = "wxc_novel_top104_open";
            showEventId = "wxc_novel_top104_show";
            if (top104FirstOpen) {
                top104FirstOpen = false;
                StatisticalUtils.eventCount(openEventId, pageName);
            }
        }
        // Runs for every index, so the show event is counted on each selection and each resume.
        StatisticalUtils.eventCount(showEventId, pageName);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // A missing extra gives 1, which maps to tab 0.
        rankingType = intent.getIntExtra("id", 1);
    }

    @Override
    public void initView() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.book_ranking_tab);
        viewPager = (ViewPager) findViewById(R.id.book_ranking_vp);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager, tabTitles);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                trackRanking(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Converts the 1-based type into a tab index. For example, TYPE_NEW (4) opens tab 3.
        tabLayout.setCurrentTab(rankingType - 1);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flags are already in place while the base onCreate
        // runs.
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_ranking);
        initToolbar();
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    public String onPageName() {
        return "novel_top";
    }

    @Override
    public WKParams getWKParams() {
        WKParams wkParams = new WKParams(onPageName());
        // The same resource id is used by the ranking list activity's events.
        wkParams.setResource_id("1030001");
        return wkParams;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts the show event again for the visible tab each time the activity returns to the
        // foreground. The open event is not repeated because of the per-tab flags.
        trackRanking(tabLayout.getCurrentTab());
    }

    /**
     * Keeps fragment state per page. The destroyItem and instantiateItem overrides only delegate
     * to the superclass.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 become ranking types 1 to 4, matching the order of tabTitles.
            return BookRankingFragment.newInstance(position + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }


    }


}
