/*
 * Shows five ranking lists as tabs in a ViewPager, opens on the tab picked by the TYPE extra and
 * sends analytics events per tab. onCreate calls init (reads the type), initToolbar, initView
 * (finds views and builds the five fragments in tab order), initData (sets the adapter, tab titles
 * and start tab), then initListener (page listener and offscreen limit). reportTabEvent runs on
 * each page selection and on each resume. It sets the page's open and show event ids for that tab,
 * sends the open event only the first time the tab is reported and sends the show event every
 * time. The fragments list and titles must stay in the same order, because a position indexes
 * both.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.R;
import com.renrania.reader.fragment.HotRankingFragment;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HotRankingActivity extends BaseActivity implements OnFragmentInteractionListener {
    /**
     * Type codes are passed to startActivity and HotRankingFragment.newInstance; they are not tab
     * positions (newf opens tab 4, bestSellers opens tab 3).
     */
    public static final int all=1;
    public static final int week=2;
    public static final int weekD=3;
    public static final int newf=4;
    public static final int bestSellers=5;
    public int type;
    public ViewPager viewPager;
    /**
     * Position i here labels fragments.get(i), so the fifth title "新作榜" belongs to newFragment,
     * which initView adds last.
     */
    public String[] titles = {"总人气", "周收藏", "周人气", "畅销榜","新作榜"};
    public SlidingTabLayout tabLayout;
    public ImageView searchIcon;
    /**
     * Filled once in initView; the order of the adds decides which fragment sits at each tab
     * position.
     */
    public List<HotRankingFragment> fragments = new ArrayList<>();

    public HotRankingFragment allFragment;
    public HotRankingFragment weekFragment;
    public HotRankingFragment weekDFragment;
    public HotRankingFragment newFragment;
    public HotRankingFragment bestSellersFragment;

    /**
     * One flag per tab position, so each tab's open event goes out at most once per activity
     * instance, however often the tab is shown again.
     */
    public boolean firstOpenTab0 = true;
    public boolean firstOpenTab1 = true;
    public boolean firstOpenTab2 = true;
    public boolean firstOpenTab3 = true;
    public boolean firstOpenTab4 = true;

    /**
     * The type is read back in init under the same "TYPE" key, with all as the default when the
     * extra is missing.
     */
    public static void startActivity(Context context, int type){
        Intent intent = new Intent(context,HotRankingActivity.class);
        intent.putExtra("TYPE",type);
        context.startActivity(intent);
    }

    public final void initToolbar() {
        SecondaryPageTitleView titleView = findViewById(R.id.toolbar);
        titleView.setTitle(R.string.ranking_list);
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Needs initView to have run first, because the adapter serves fragments from the list
        // that initView fills and tabLayout is found there.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), this));

        tabLayout.setViewPager(viewPager, titles);

        // Maps type code to tab position, for example newf (4) selects tab 4 and bestSellers (5)
        // selects tab 3; any other value leaves the current tab unchanged.
        if(type==all){
            tabLayout.setCurrentTab(0);
        }else if(type==week){
            tabLayout.setCurrentTab(1);
        }else if(type==weekD){
            tabLayout.setCurrentTab(2);
        }else if(type==newf){
            tabLayout.setCurrentTab(4);
        }else if(type==bestSellers) {
            tabLayout.setCurrentTab(3);
        }
    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                reportTabEvent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit of titles.length (5) keeps every page attached once created, so switching tabs
        // does not rebuild the ranking fragments.
        viewPager.setOffscreenPageLimit(titles.length);
    }

    @Override
    public void init() {
        // Runs first in onCreate so type is set before initData chooses the start tab.
        type=getIntent().getIntExtra("TYPE",all);
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.stl_hot_ranking);

        viewPager = findViewById(R.id.vp_hot_ranking);

        searchIcon = findViewById(R.id.top_title_search);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToSearchActivity(HotRankingActivity.this);
            }
        });

        // Each fragment is built once with its type code and reused by the adapter.
        allFragment=HotRankingFragment.newInstance(all);
        weekFragment= HotRankingFragment.newInstance(week);
        weekDFragment=HotRankingFragment.newInstance(weekD);
        bestSellersFragment= HotRankingFragment.newInstance(bestSellers);
        newFragment= HotRankingFragment.newInstance(newf);
        fragments.add(allFragment);
        fragments.add(weekFragment);
        fragments.add(weekDFragment);
        fragments.add(bestSellersFragment);
        fragments.add(newFragment);

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public WKParams getWKParams() {
        return new WKParams(onPageName()).setResource_id("1030001");// 事件携带的wk参数
    }

    @Override
    public String onPageName() {
        // Also stores the name in the inherited pageName field, which reportTabEvent passes with
        // every event; that field holds this value only after this method has run.
        pageName = "comic_top";
        return pageName;// 页面名称
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are already in place when the base class's onCreate
        // runs.
        isEventOpen = true;
        isEventShow = true;


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_ranking);

        // Order matters: initData's adapter reads fragments built in initView, and the page
        // listener is added only after the start tab is chosen, so that first selection is
        // reported by onResume rather than by the listener.
        init();
        initToolbar();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the visible tab each time the screen comes back, giving another show event; the
        // open event repeats only if that tab's flag is still set.
        reportTabEvent(tabLayout.getCurrentTab());
    }

    // Sets the page's event ids for the tab and reports its open event once and its show event each time
    public final void reportTabEvent(int position) {
        // For example position 3 ("畅销榜") sets the top104 ids and sends its open event once. A
        // position outside 0..4 changes no ids, and the show event below reuses the previous ones.
        if (position == 0) {
            openEventId = "wxc_comic_top101_open";
            showEventId = "wxc_comic_top101_show";
            if (firstOpenTab0) {
                firstOpenTab0 = false;
                StatisticalUtils.eventCount("wxc_comic_top101_open", pageName);
            }
        } else if (position == 1) {
            openEventId = "wxc_comic_top102_open";
            showEventId = "wxc_comic_top102_show";
            if (firstOpenTab1) {
                firstOpenTab1 = false;
                StatisticalUtils.eventCount("wxc_comic_top102_open", pageName);
            }
        } else if (position == 2) {
            openEventId = "wxc_comic_top103_open";
            showEventId = "wxc_comic_top103_show";
            if (firstOpenTab2) {
                firstOpenTab2 = false;
                StatisticalUtils.eventCount("wxc_comic_top103_open", pageName);
            }
        } else if (position == 3) {
            openEventId = "wxc_comic_top104_open";
            showEventId = "wxc_comic_top104_show";
            if (firstOpenTab3) {
                firstOpenTab3 = false;
                StatisticalUtils.eventCount("wxc_comic_top104_open", pageName);
            }
        } else if (position == 4) {
            openEventId = "wxc_comic_top105_open";
            showEventId = "wxc_comic_top105_show";
            if (firstOpenTab4) {
                firstOpenTab4 = false;
                StatisticalUtils.eventCount("wxc_comic_top105_open", pageName);
            }
        }
        // Sent on every call with whatever show id the branch above left in place.
        StatisticalUtils.eventCount(showEventId, pageName);
    }

    public class MyAdapter extends FragmentStatePagerAdapter {
        public Context context;

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);

            this.context = context;

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prebuilt instance for a position each time; the position must be
            // within 0..fragments.size()-1.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
