/*
 * Shows two fragment pages behind a swipeable tab strip and counts an analytics event the first
 * time each page is shown in this activity instance. onCreate runs init, initView, initListener
 * and initData in that order, so the fragment list is filled before the adapter reads it and the
 * views are found before listeners attach. Page selection and onResume both go through
 * trackTabOpen, which shares the per-tab pending flags and updates openEventId.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.R;
import com.renrania.reader.fragment.AutoTipWorksFragment;
import com.renrania.reader.fragment.BookAutoPayFragment;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AutoTipActivity extends BaseActivity {

    //============================ ui =================================

    public SecondaryPageTitleView titleView;

    public SlidingTabLayout tabLayout;

    public ViewPager viewPager;

    //============================ date =================================
    public final String[] tabTitles = {"\u6f2b\u753b", "\u5c0f\u8bf4"};
    /**
     * Index order matters: position 0 pairs with tabTitles[0] and trackTabOpen case 0, and
     * position 1 with the second of each.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AutoTipActivity.class));
    }

    @Override
    public String onPageName() {
        return "auto_buy_page";
    }

    //============================ ui 相关操作 =======================================

    @Override
    public void init() {
        // Must run before initView, because the adapter's getCount and getItem read this list;
        // adding in this order fixes which fragment sits at positions 0 and 1.
        fragments.add(new AutoTipWorksFragment());
        fragments.add(new BookAutoPayFragment());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.purchased_tab);
        viewPager = findViewById(R.id.purchased_vp);


        titleView.setTitle(R.string.auto_tip_title);

        MyAdapter mMainAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mMainAdapter);
        // Gives the strip the two titles in the same order as the two fragments, so each label
        // matches its page.
        tabLayout.setViewPager(viewPager,tabTitles);
    }

    @Override
    public void initListener() {
        // The cast picks the title view's own listener type for the method reference.
        titleView.setOnClickListener((SecondaryPageTitleView.SOnClickListener) this::onBackClicked);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Runs when a page is selected, so the first visit to each page is counted here.
                trackTabOpen(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventShow = true;
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased);

        // Called by hand after setContentView, because the findViewById calls in initView need the
        // inflated layout.
        init();
        initView();
        initListener();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate, so tabLayout is already set. On a later resume the flag for that
        // tab is already false, so only openEventId is refreshed and nothing is counted again.
        trackTabOpen(tabLayout.getCurrentTab());
    }

    /**
     * Both flags start true in each new instance, so a new instance of this activity counts each
     * tab once more.
     */
    public boolean comicEventPending = true;
    public boolean novelEventPending = true;

    // Sets the open event for the tab and counts it only the first time the tab is shown
    public final void trackTabOpen(int position) {
        // Example: resuming on tab 1 after it was already shown sets the novel id but skips the
        // count. A position other than 0 or 1 changes nothing.
        switch (position) {
            case 0:
                openEventId = "wxc_auto_comicbuylist_open";
                if (comicEventPending) {
                    comicEventPending = false;
                    StatisticalUtils.eventCount("wxc_auto_comicbuylist_open", onPageName());
                }
                break;
            case 1:
                openEventId = "wxc_auto_novelbuylist_open";
                if (novelEventPending) {
                    novelEventPending = false;
                    StatisticalUtils.eventCount("wxc_auto_novelbuylist_open", onPageName());
                }
                break;
        }
    }

    //========================   trigger    ==========================

    private void onBackClicked(View view) {
        finish();
    }

    //================================= adapter =====================================
    public class MyAdapter extends FragmentStatePagerAdapter {


        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(@androidx.annotation.NonNull ViewGroup container, int position, @androidx.annotation.NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Always 2 here, because init adds exactly two fragments.
            return fragments.size();
        }

        @androidx.annotation.NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the instance held in the list rather than building a new one.
            return fragments.get(position);
        }

        @androidx.annotation.NonNull
        @Override
        public Object instantiateItem(@androidx.annotation.NonNull ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }
    }
}
