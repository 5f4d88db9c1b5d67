/*
 * Shows a two-page swipeable screen of purchased items, a comic list and a novel list, with a tab
 * strip above the pages. onCreate sets two flags, calls the base onCreate, inflates the layout,
 * then runs init, initView, initListener and initData in that order. init must run before
 * initView, because the pager adapter built there reads the fragments list for its count and
 * pages. The tab strip is bound to the pager with tabTitles, so title i labels fragment i.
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
import com.renrania.reader.fragment.PurchasedBookFragment;
import com.renrania.reader.fragment.PurchasedComicFragment;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class PurchasedActivity extends BaseActivity {

    private SecondaryPageTitleView titleView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The order must match fragments: index 0 labels the comic fragment added first, index 1 the
     * book fragment added second.
     */
    private String[] tabTitles = new String[]{"漫画", "小说"};
    private List<Fragment> fragments = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PurchasedActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they already hold while the base class's
        // onCreate runs.
        this.isEventOpen = true;
        this.isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased);
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    public void init() {
        fragments.add(new PurchasedComicFragment());
        fragments.add(new PurchasedBookFragment());
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.purchased_tab);
        viewPager = findViewById(R.id.purchased_vp);
        titleView.setTitle(R.string.purchased_title);
        // The inner adapter reads this activity's fragments list, so it sees the two pages added
        // in init.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The adapter is set first, so the pager already has its pages when the tab strip attaches
        // to it.
        tabLayout.setViewPager(viewPager, tabTitles);
    }

    @Override
    public void initListener() {
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // All three callbacks are empty, so page changes currently trigger nothing here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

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
    public void initData() {

    }

    @Override
    public String onPageName() {
        return "myhome_purchasedlist";
    }

    /**
     * Pages come from the prebuilt list, so getItem returns the same fragment object for a
     * position every time it is asked.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * This override and instantiateItem only forward to the base class.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // Always 2 here, one per tab title.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
